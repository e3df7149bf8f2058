package com.velrator.cdt.synergy.pinmigrate.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for clockPublicationType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="clockPublicationType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="publishID">
 *         &lt;simpleType>
 *           &lt;restriction base="{http://www.w3.org/2001/XMLSchema}Name">
 *             &lt;pattern value="[a-zA-Z][0-9a-zA-Z_-]*"/>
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
@XmlType(name = "clockPublicationType")
public class ClockPublicationType {

    /**
     * Schema pattern requires a leading letter followed by letters, digits, '_' or '-', but only
     * validation enforces it.
     */
    @XmlAttribute(name = "publishID")
    protected String publishID;

    /**
     * Gets the value of the publishID property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPublishID() {
        // Null when the attribute is absent.
        return publishID;
    }

    /**
     * Sets the value of the publishID property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPublishID(String value) {
        this.publishID = value;
    }

}
