package com.velrator.cdt.ddsc.devassist.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for apiFuncType complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="apiFuncType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="description" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *       &lt;attribute name="id" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="display" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="nsc" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="super" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="group" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "apiFuncType", propOrder = { "description" })
public class ApiFuncType {

    // With field access and no annotation, this maps to a child element named description;
    // propOrder fixes it as the only element in the sequence.
    protected String description;
    // required = true only marks the schema contract; unmarshalling leaves the field null if the
    // attribute is absent.
    @XmlAttribute(name = "id", required = true)
    protected String id;
    @XmlAttribute(name = "display")
    protected String display;
    @XmlAttribute(name = "nsc")
    protected String nsc;
    // Named _super because super is a Java keyword; the XML attribute name stays "super", so
    // renaming the field does not change the document format.
    @XmlAttribute(name = "super")
    protected String _super;
    @XmlAttribute(name = "group")
    protected String group;

    /**
     * Gets the value of the description property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the value of the description property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setDescription(final String value) {
        this.description = value;
    }

    /**
     * Gets the value of the id property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setId(final String value) {
        this.id = value;
    }

    /**
     * Gets the value of the display property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getDisplay() {
        return display;
    }

    /**
     * Sets the value of the display property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setDisplay(final String value) {
        this.display = value;
    }

    /**
     * Gets the value of the nsc property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getNsc() {
        return nsc;
    }

    /**
     * Sets the value of the nsc property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setNsc(final String value) {
        this.nsc = value;
    }

    /**
     * Gets the value of the super property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getSuper() {
        // Returns the value of the "super" attribute, held in the _super field.
        return _super;
    }

    /**
     * Sets the value of the super property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setSuper(final String value) {
        this._super = value;
    }

    /**
     * Gets the value of the group property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getGroup() {
        return group;
    }

    /**
     * Sets the value of the group property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setGroup(final String value) {
        this.group = value;
    }

}
