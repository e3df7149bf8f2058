package com.velrator.cdt.synergy.pinmigrate.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for clockSubscriptionType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="clockSubscriptionType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="publicationRef">
 *         &lt;simpleType>
 *           &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *             &lt;pattern value="([\.a-zA-Z0-9=_-]+):([a-zA-Z][0-9a-zA-Z_-]*)"/>
 *           &lt;/restriction>
 *         &lt;/simpleType>
 *       &lt;/attribute>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "clockSubscriptionType")
public class ClockSubscriptionType {

    /**
     * Schema pattern is "source:publishID", with the part after the colon shaped like a publishID.
     */
    @XmlAttribute(name = "publicationRef")
    protected String publicationRef;

    /**
     * Gets the value of the publicationRef property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPublicationRef() {
        // Null when absent; the string is not split or checked here.
        return publicationRef;
    }

    /**
     * Sets the value of the publicationRef property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPublicationRef(String value) {
        this.publicationRef = value;
    }

}
