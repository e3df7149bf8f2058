package com.velrator.cdt.ddsc.devassist.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for approvalType complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="approvalType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="hash" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *       &lt;attribute name="approved" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "approvalType", propOrder = { "hash" })
public class ApprovalType {

    // Maps to a child element, not an attribute, because field access treats unannotated fields as
    // elements.
    protected String hash;
    // Kept as a raw string; nothing in this class parses or checks its value.
    @XmlAttribute(name = "approved")
    protected String approved;

    /**
     * Gets the value of the hash property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getHash() {
        return hash;
    }

    /**
     * Sets the value of the hash property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setHash(final String value) {
        this.hash = value;
    }

    /**
     * Gets the value of the approved property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getApproved() {
        return approved;
    }

    /**
     * Sets the value of the approved property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setApproved(final String value) {
        this.approved = value;
    }

}
