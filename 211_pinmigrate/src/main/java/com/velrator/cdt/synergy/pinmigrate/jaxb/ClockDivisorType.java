package com.velrator.cdt.synergy.pinmigrate.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>Java class for clockDivisorType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="clockDivisorType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="source" type="{}clockSubscriptionType"/>
 *         &lt;element name="outputs" maxOccurs="unbounded" minOccurs="0">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;element name="divisorValue" type="{http://www.w3.org/2001/XMLSchema}unsignedInt"/>
 *                   &lt;element name="publication" type="{}clockPublicationType"/>
 *                 &lt;/sequence>
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *         &lt;element name="description" type="{}descriptionType" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="Name" type="{http://www.w3.org/2001/XMLSchema}Name" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "clockDivisorType", propOrder = {
    "source",
    "outputs",
    "description"
})
public class ClockDivisorType {

    // Required by the schema, yet the setter can still leave it null.
    @XmlElement(required = true)
    protected ClockSubscriptionType source;
    // Zero or more outputs; null until the getter is called.
    protected List<Outputs> outputs;
    protected List<Description> description;
    // The XML attribute is capitalized "Name" while the field is name.
    @XmlAttribute(name = "Name")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "Name")
    protected String name;

    /**
     * Gets the value of the source property.
     * 
     * @return
     *     possible object is
     *     {@link ClockSubscriptionType }
     *     
     */
    public ClockSubscriptionType getSource() {
        return source;
    }

    /**
     * Sets the value of the source property.
     * 
     * @param value
     *     allowed object is
     *     {@link ClockSubscriptionType }
     *     
     */
    public void setSource(ClockSubscriptionType value) {
        this.source = value;
    }

    /**
     * Gets the value of the outputs property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the outputs property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getOutputs().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ClockDivisorType.Outputs }
     * 
     * 
     */
    public List<Outputs> getOutputs() {
        // Returns a live list created on demand, so an absent element reads as empty.
        if (outputs == null) {
            outputs = new ArrayList<Outputs>();
        }
        return this.outputs;
    }

    /**
     * Gets the value of the description property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the description property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDescription().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Description }
     * 
     * 
     */
    public List<Description> getDescription() {
        // Same lazy creation; edits to the returned list change this object.
        if (description == null) {
            description = new ArrayList<Description>();
        }
        return this.description;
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
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element name="divisorValue" type="{http://www.w3.org/2001/XMLSchema}unsignedInt"/>
     *         &lt;element name="publication" type="{}clockPublicationType"/>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "divisorValue",
        "publication"
    })
    public static class Outputs {

        // unsignedInt is held in a long because its range exceeds Java int.
        @XmlSchemaType(name = "unsignedInt")
        protected long divisorValue;
        @XmlElement(required = true)
        protected ClockPublicationType publication;

        /**
         * Gets the value of the divisorValue property.
         * 
         */
        public long getDivisorValue() {
            // Zero when the element is absent, since a primitive has no null.
            return divisorValue;
        }

        /**
         * Sets the value of the divisorValue property.
         * 
         */
        public void setDivisorValue(long value) {
            this.divisorValue = value;
        }

        /**
         * Gets the value of the publication property.
         * 
         * @return
         *     possible object is
         *     {@link ClockPublicationType }
         *     
         */
        public ClockPublicationType getPublication() {
            return publication;
        }

        /**
         * Sets the value of the publication property.
         * 
         * @param value
         *     allowed object is
         *     {@link ClockPublicationType }
         *     
         */
        public void setPublication(ClockPublicationType value) {
            this.publication = value;
        }

    }

}
