package com.velrator.cdt.ddsc.cmsis.zone.jaxb.rzone;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.CollapsedStringAdapter;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>
 * Java-Klasse für SauInitType complex type.
 *
 * <p>
 * Das folgende Schemafragment gibt den erwarteten Content an, der in dieser
 * Klasse enthalten ist.
 *
 * <pre>
 * &lt;complexType name="SauInitType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;all>
 *         &lt;element name="region">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;attribute name="Pname" type="{http://www.w3.org/2001/XMLSchema}string" />
 *                 &lt;attribute name="start" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *                 &lt;attribute name="size" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *                 &lt;attribute name="security" type="{http://www.w3.org/2001/XMLSchema}token" />
 *                 &lt;attribute name="info" type="{http://www.w3.org/2001/XMLSchema}string" />
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *       &lt;/all>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SauInitType", propOrder = {})
public class SauInitType {

    // SauInitType holds exactly one region, not a list; a second region element in the input
    // cannot be held here.
    @XmlElement(required = true)
    protected Region region;

    /**
     * Ruft den Wert der region-Eigenschaft ab.
     *
     * @return
     *     possible object is
     *     {@link Region }
     *
     */
    public Region getRegion() {
        // Null if the region element was missing and no validation ran.
        return region;
    }

    /**
     * Legt den Wert der region-Eigenschaft fest.
     *
     * @param value
     *     allowed object is
     *     {@link Region }
     *
     */
    public void setRegion(Region value) {
        this.region = value;
    }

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
     *       &lt;attribute name="Pname" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="start" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="size" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="security" type="{http://www.w3.org/2001/XMLSchema}token" />
     *       &lt;attribute name="info" type="{http://www.w3.org/2001/XMLSchema}string" />
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     *
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Region {

        /**
         * Region keeps Pname, start, size, security and info as attributes. Start and size are
         * strings, not numbers.
         */
        @XmlAttribute(name = "Pname")
        protected String pname;
        @XmlAttribute(name = "start", required = true)
        protected String start;
        @XmlAttribute(name = "size", required = true)
        protected String size;
        /**
         * The collapsing adapter normalises whitespace in security, as in the other types.
         */
        @XmlAttribute(name = "security")
        @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
        protected String security;
        @XmlAttribute(name = "info")
        protected String info;

        /**
         * Ruft den Wert der pname-Eigenschaft ab.
         *
         * @return
         *     possible object is
         *     {@link String }
         *
         */
        public String getPname() {
            return pname;
        }

        /**
         * Legt den Wert der pname-Eigenschaft fest.
         *
         * @param value
         *     allowed object is
         *     {@link String }
         *
         */
        public void setPname(String value) {
            this.pname = value;
        }

        /**
         * Ruft den Wert der start-Eigenschaft ab.
         *
         * @return
         *     possible object is
         *     {@link String }
         *
         */
        public String getStart() {
            return start;
        }

        /**
         * Legt den Wert der start-Eigenschaft fest.
         *
         * @param value
         *     allowed object is
         *     {@link String }
         *
         */
        public void setStart(String value) {
            this.start = value;
        }

        /**
         * Ruft den Wert der size-Eigenschaft ab.
         *
         * @return
         *     possible object is
         *     {@link String }
         *
         */
        public String getSize() {
            return size;
        }

        /**
         * Legt den Wert der size-Eigenschaft fest.
         *
         * @param value
         *     allowed object is
         *     {@link String }
         *
         */
        public void setSize(String value) {
            this.size = value;
        }

        /**
         * Ruft den Wert der security-Eigenschaft ab.
         *
         * @return
         *     possible object is
         *     {@link String }
         *
         */
        public String getSecurity() {
            return security;
        }

        /**
         * Legt den Wert der security-Eigenschaft fest.
         *
         * @param value
         *     allowed object is
         *     {@link String }
         *
         */
        public void setSecurity(String value) {
            this.security = value;
        }

        /**
         * Ruft den Wert der info-Eigenschaft ab.
         *
         * @return
         *     possible object is
         *     {@link String }
         *
         */
        public String getInfo() {
            return info;
        }

        /**
         * Legt den Wert der info-Eigenschaft fest.
         *
         * @param value
         *     allowed object is
         *     {@link String }
         *
         */
        public void setInfo(String value) {
            this.info = value;
        }

    }

}
