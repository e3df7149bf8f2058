package com.velrator.cdt.ddsc.project.idegeneric.buildinfo.internal.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Complex type that stores a group of different argvars. 
 * 
 * <p>Java class for argVarGroupType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>{@code
 * <complexType name="argVarGroupType">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <element name="argVar" type="{http://www.iar.com/xio/toolbox/schema/iarProject-1.0}argVarType" maxOccurs="unbounded"/>
 *       </sequence>
 *       <attribute name="name" use="required" type="{http://www.iar.com/xio/toolbox/schema/iarProject-1.0}iarPathType" />
 *       <attribute name="scope" type="{http://www.iar.com/xio/toolbox/schema/iarProject-1.0}argVarScopeType" />
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * }</pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "argVarGroupType", propOrder = {
    "argVar"
})
public class ArgVarGroupType {

    // Marshalling writes one argVar element per list entry. A list that stays null or empty writes
    // none, even though the schema requires at least one.
    @XmlElement(required = true)
    protected List<ArgVarType> argVar;
    // required only shapes the generated schema, and unmarshalling does not reject a missing name,
    // so this can still be null.
    @XmlAttribute(name = "name", required = true)
    protected String name;
    // Optional, so null means the attribute is left out of the output.
    @XmlAttribute(name = "scope")
    protected String scope;

    /**
     * Gets the value of the argVar property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the argVar property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getArgVar().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link ArgVarType }
     * 
     * 
     */
    public List<ArgVarType> getArgVar() {
        // The list is created on first access, so this getter never returns null. Entries added to
        // the returned list are marshalled.
        if (argVar == null) {
            argVar = new ArrayList<ArgVarType>();
        }
        return this.argVar;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the scope property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getScope() {
        return scope;
    }

    /**
     * Sets the value of the scope property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setScope(String value) {
        this.scope = value;
    }

}
