package com.velrator.cdt.ddsc.project.idegeneric.iarewarm.internal.jaxb.eww;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Java class for BatchDefinition complex type.
 * 
 * <pre>
 * &lt;complexType name="BatchDefinition">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}name"/>
 *         &lt;element ref="{}member" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BatchDefinition", propOrder = {
    "name",
    "member"
})
public class BatchDefinition {

    // required only affects schema generation and marshalling shape; unmarshalling a file without
    // a name element leaves this null, so callers must handle null.
    @XmlElement(required = true)
    protected String name;
    // Bound without a wrapper element, so each member element maps to one entry in document order,
    // and duplicates are kept as separate entries.
    protected List<Member> member;

    /**
     * Gets the value of the name property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the member property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the Jakarta XML Binding object. This is why there is
     * not a <CODE>set</CODE> method for the member property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getMember().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Member }
     * 
     * 
     * @return The value of the member property.
     */
    public List<Member> getMember() {
        // Created on first access so an absent list and an empty list look the same to callers;
        // the field itself may still be null before then.
        if (member == null) {
            member = new ArrayList<>();
        }
        // Returns the live list, so adding here changes what is written out.
        return this.member;
    }

}
