package com.velrator.cdt.ddsc.project.idegeneric.buildinfo.internal.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <complexType name="linkerMapFileType">
    <sequence>
      <element name="generate" type="boolean"/>
    </sequence>
  </complexType>
  
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "linkerMapFileType", propOrder = { "generate" })
public class LinkerMapFileType {

	// With field access JAXB binds this field directly; a missing generate element leaves it
	// false, the Java default.
	protected boolean generate;

	/**
	 * Gets the value of the generate property.
	 * 
	 */
	public boolean isGenerate() {
		return generate;
	}

	/**
	 * Sets the value of the generate property.
	 * 
	 */
	public void setGenerate(boolean value) {
		this.generate = value;
	}

}
