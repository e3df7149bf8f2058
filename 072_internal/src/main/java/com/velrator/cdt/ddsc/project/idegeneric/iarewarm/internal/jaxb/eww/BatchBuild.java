package com.velrator.cdt.ddsc.project.idegeneric.iarewarm.internal.jaxb.eww;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Java class for BatchBuild complex type.
 * 
 * <pre>
 * &lt;complexType name="BatchBuild">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}batchDefinition" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BatchBuild", propOrder = {
    "batchDefinition"
})
public class BatchBuild {

    // With field access, JAXB binds this list directly; it stays null until the getter runs or
    // unmarshalling finds at least one batchDefinition element, so read it through the getter.
    protected List<BatchDefinition> batchDefinition;

    /**
     * Gets the value of the batchDefinition property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the Jakarta XML Binding object. This is why there is
     * not a <CODE>set</CODE> method for the batchDefinition property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getBatchDefinition().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link BatchDefinition }
     * 
     * 
     * @return The value of the batchDefinition property.
     */
    public List<BatchDefinition> getBatchDefinition() {
        // Lazy creation means an empty batchBuild element and a fresh object both give an empty
        // list here, never null.
        if (batchDefinition == null) {
            batchDefinition = new ArrayList<>();
        }
        // The same list instance is returned on every call, so changes made by callers are what
        // gets marshalled.
        return this.batchDefinition;
    }

}
