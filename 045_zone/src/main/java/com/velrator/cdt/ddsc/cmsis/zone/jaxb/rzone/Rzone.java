package com.velrator.cdt.ddsc.cmsis.zone.jaxb.rzone;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java-Klasse für anonymous complex type.
 *
 * <p>
 * Das folgende Schemafragment gibt den erwarteten Content an, der in dieser
 * Klasse enthalten ist.
 *
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;all>
 *         &lt;element ref="{}creator" minOccurs="0"/>
 *         &lt;element ref="{}device"/>
 *         &lt;element ref="{}resources"/>
 *       &lt;/all>
 *       &lt;attribute name="schemaVersion" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {})
public class Rzone {

    // Creator is optional and stays null when absent.
    protected CreatorType creator;
    // The device and resources elements are marked required for schema generation only. When
    // unmarshalling without validation, a missing element still leaves the field null.
    @XmlElement(required = true)
    protected DeviceType device;
    @XmlElement(required = true)
    protected ResourcesType resources;
    // Stored as free text; no version check or comparison happens in this class.
    @XmlAttribute(name = "schemaVersion")
    protected String schemaVersion;

    /**
     * Ruft den Wert der creator-Eigenschaft ab.
     *
     * @return
     *     possible object is
     *     {@link CreatorType }
     *
     */
    public CreatorType getCreator() {
        return creator;
    }

    /**
     * Legt den Wert der creator-Eigenschaft fest.
     *
     * @param value
     *     allowed object is
     *     {@link CreatorType }
     *
     */
    public void setCreator(CreatorType value) {
        this.creator = value;
    }

    /**
     * Ruft den Wert der device-Eigenschaft ab.
     *
     * @return
     *     possible object is
     *     {@link DeviceType }
     *
     */
    public DeviceType getDevice() {
        return device;
    }

    /**
     * Legt den Wert der device-Eigenschaft fest.
     *
     * @param value
     *     allowed object is
     *     {@link DeviceType }
     *
     */
    public void setDevice(DeviceType value) {
        this.device = value;
    }

    /**
     * Ruft den Wert der resources-Eigenschaft ab.
     *
     * @return
     *     possible object is
     *     {@link ResourcesType }
     *
     */
    public ResourcesType getResources() {
        return resources;
    }

    /**
     * Legt den Wert der resources-Eigenschaft fest.
     *
     * @param value
     *     allowed object is
     *     {@link ResourcesType }
     *
     */
    public void setResources(ResourcesType value) {
        this.resources = value;
    }

    /**
     * Ruft den Wert der schemaVersion-Eigenschaft ab.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getSchemaVersion() {
        return schemaVersion;
    }

    /**
     * Legt den Wert der schemaVersion-Eigenschaft fest.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setSchemaVersion(String value) {
        this.schemaVersion = value;
    }

}
