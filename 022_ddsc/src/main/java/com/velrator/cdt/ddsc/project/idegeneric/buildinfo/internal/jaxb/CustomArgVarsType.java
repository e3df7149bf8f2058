package com.velrator.cdt.ddsc.project.idegeneric.buildinfo.internal.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Complex type that stores all argument variables defined by users. 
 * 
 * <p>Java class for customArgVarsType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>{@code
 * <complexType name="customArgVarsType">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <element name="group" type="{http://www.iar.com/xio/toolbox/schema/iarProject-1.0}argVarGroupType" maxOccurs="unbounded"/>
 *       </sequence>
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * }</pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "customArgVarsType", propOrder = {
    "group"
})
public class CustomArgVarsType {

    // An empty list writes no group elements, and the schema needs at least one.
    @XmlElement(required = true)
    protected List<ArgVarGroupType> group;

    /**
     * Gets the value of the group property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the group property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getGroup().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link ArgVarGroupType }
     * 
     * 
     */
    public List<ArgVarGroupType> getGroup() {
        // Created lazily; the returned list is the live backing list.
        if (group == null) {
            group = new ArrayList<ArgVarGroupType>();
        }
        return this.group;
    }

}
