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
 * <p>Java class for clockPllInstanceType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="clockPllInstanceType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="source" type="{}clockSubscriptionType"/>
 *         &lt;element name="publication" type="{}clockPublicationType"/>
 *         &lt;element name="stageSettings" maxOccurs="unbounded" minOccurs="0">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;element name="excludeValueRange" maxOccurs="unbounded" minOccurs="0">
 *                     &lt;complexType>
 *                       &lt;complexContent>
 *                         &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                           &lt;attribute name="rangeStart" use="required" type="{http://www.w3.org/2001/XMLSchema}unsignedInt" />
 *                           &lt;attribute name="rangeEnd" use="required" type="{http://www.w3.org/2001/XMLSchema}unsignedInt" />
 *                         &lt;/restriction>
 *                       &lt;/complexContent>
 *                     &lt;/complexType>
 *                   &lt;/element>
 *                 &lt;/sequence>
 *                 &lt;attribute name="stageRef" use="required" type="{http://www.w3.org/2001/XMLSchema}Name" />
 *                 &lt;attribute name="associatedRegisterName" type="{http://www.w3.org/2001/XMLSchema}string" />
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *         &lt;element name="description" type="{}descriptionType" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="prototypeRef" use="required" type="{http://www.w3.org/2001/XMLSchema}Name" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "clockPllInstanceType", propOrder = {
    "source",
    "publication",
    "stageSettings",
    "description"
})
public class ClockPllInstanceType {

    // Both source and publication are required elements.
    @XmlElement(required = true)
    protected ClockSubscriptionType source;
    @XmlElement(required = true)
    protected ClockPublicationType publication;
    // Per-stage settings, zero or more, in document order.
    protected List<StageSettings> stageSettings;
    protected List<Description> description;
    // Required attribute with whitespace collapsed.
    @XmlAttribute(name = "prototypeRef", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "Name")
    protected String prototypeRef;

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

    /**
     * Gets the value of the stageSettings property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the stageSettings property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getStageSettings().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ClockPllInstanceType.StageSettings }
     * 
     * 
     */
    public List<StageSettings> getStageSettings() {
        // Returns the live list, creating an empty one when the element is absent.
        if (stageSettings == null) {
            stageSettings = new ArrayList<StageSettings>();
        }
        return this.stageSettings;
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
        // Same lazy creation of a live list.
        if (description == null) {
            description = new ArrayList<Description>();
        }
        return this.description;
    }

    /**
     * Gets the value of the prototypeRef property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPrototypeRef() {
        return prototypeRef;
    }

    /**
     * Sets the value of the prototypeRef property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPrototypeRef(String value) {
        this.prototypeRef = value;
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
     *         &lt;element name="excludeValueRange" maxOccurs="unbounded" minOccurs="0">
     *           &lt;complexType>
     *             &lt;complexContent>
     *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *                 &lt;attribute name="rangeStart" use="required" type="{http://www.w3.org/2001/XMLSchema}unsignedInt" />
     *                 &lt;attribute name="rangeEnd" use="required" type="{http://www.w3.org/2001/XMLSchema}unsignedInt" />
     *               &lt;/restriction>
     *             &lt;/complexContent>
     *           &lt;/complexType>
     *         &lt;/element>
     *       &lt;/sequence>
     *       &lt;attribute name="stageRef" use="required" type="{http://www.w3.org/2001/XMLSchema}Name" />
     *       &lt;attribute name="associatedRegisterName" type="{http://www.w3.org/2001/XMLSchema}string" />
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "excludeValueRange"
    })
    public static class StageSettings {

        // Zero or more ranges; null until read through the getter.
        protected List<ExcludeValueRange> excludeValueRange;
        // Required stage reference, whitespace collapsed.
        @XmlAttribute(name = "stageRef", required = true)
        @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
        @XmlSchemaType(name = "Name")
        protected String stageRef;
        // Optional; null when absent; whitespace is kept as written.
        @XmlAttribute(name = "associatedRegisterName")
        protected String associatedRegisterName;

        /**
         * Gets the value of the excludeValueRange property.
         * 
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the excludeValueRange property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getExcludeValueRange().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link ClockPllInstanceType.StageSettings.ExcludeValueRange }
         * 
         * 
         */
        public List<ExcludeValueRange> getExcludeValueRange() {
            // Lazy creation gives callers an empty list instead of null.
            if (excludeValueRange == null) {
                excludeValueRange = new ArrayList<ExcludeValueRange>();
            }
            return this.excludeValueRange;
        }

        /**
         * Gets the value of the stageRef property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getStageRef() {
            return stageRef;
        }

        /**
         * Sets the value of the stageRef property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setStageRef(String value) {
            this.stageRef = value;
        }

        /**
         * Gets the value of the associatedRegisterName property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getAssociatedRegisterName() {
            return associatedRegisterName;
        }

        /**
         * Sets the value of the associatedRegisterName property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setAssociatedRegisterName(String value) {
            this.associatedRegisterName = value;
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
         *       &lt;attribute name="rangeStart" use="required" type="{http://www.w3.org/2001/XMLSchema}unsignedInt" />
         *       &lt;attribute name="rangeEnd" use="required" type="{http://www.w3.org/2001/XMLSchema}unsignedInt" />
         *     &lt;/restriction>
         *   &lt;/complexContent>
         * &lt;/complexType>
         * </pre>
         * 
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class ExcludeValueRange {

            /**
             * unsignedInt stored as long to cover values above Integer.MAX_VALUE; nothing here
             * checks that start is not greater than end.
             */
            @XmlAttribute(name = "rangeStart", required = true)
            @XmlSchemaType(name = "unsignedInt")
            protected long rangeStart;
            @XmlAttribute(name = "rangeEnd", required = true)
            @XmlSchemaType(name = "unsignedInt")
            protected long rangeEnd;

            /**
             * Gets the value of the rangeStart property.
             * 
             */
            public long getRangeStart() {
                return rangeStart;
            }

            /**
             * Sets the value of the rangeStart property.
             * 
             */
            public void setRangeStart(long value) {
                this.rangeStart = value;
            }

            /**
             * Gets the value of the rangeEnd property.
             * 
             */
            public long getRangeEnd() {
                return rangeEnd;
            }

            /**
             * Sets the value of the rangeEnd property.
             * 
             */
            public void setRangeEnd(long value) {
                this.rangeEnd = value;
            }

        }

    }

}
