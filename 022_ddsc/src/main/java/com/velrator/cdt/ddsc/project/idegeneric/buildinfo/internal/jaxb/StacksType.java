package com.velrator.cdt.ddsc.project.idegeneric.buildinfo.internal.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * 		<element name="stacks" type="{} stacksType"/>
	
	<complexType name="stacksType">
    <sequence>
      <element name="stack" type="{} heapAndStackType" maxOccurs="unbounded"/>
    </sequence>
  </complexType> 
  <complexType name="heapAndStackType">
    <simpleContent>
      <extension base="<http://www.w3.org/2001/XMLSchema>string">
        <attribute name="zone" type="{} defaultZoneType" default="DEFAULT" />
      </extension>
    </simpleContent>
  </complexType>

 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "stacksType", propOrder = { "stack" })
public class StacksType {
	// Field access lets JAXB fill this list directly during unmarshalling; it stays null when no
	// stack element is present.
	@XmlElement(required = true)
	protected List<HeapAndStackType> stack;

	/**
	 * Gets the value of the stack property.
	 * 

	 */
	public List<HeapAndStackType> getStack() {
		// The list is created lazily, so callers never get null; an empty list stands for no
		// stacks. Add entries through the returned live list, since there is no setter.
		if (stack == null) {
			stack = new ArrayList<HeapAndStackType>();
		}
		return this.stack;
	}

}
