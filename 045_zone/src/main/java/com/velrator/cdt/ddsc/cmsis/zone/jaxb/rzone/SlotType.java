package com.velrator.cdt.ddsc.cmsis.zone.jaxb.rzone;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElements;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Java-Klasse für SlotType complex type.
 *
 * <p>
 * Das folgende Schemafragment gibt den erwarteten Content an, der in dieser
 * Klasse enthalten ist.
 *
 * <pre>
 * &lt;complexType name="SlotType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;choice maxOccurs="unbounded" minOccurs="0">
 *           &lt;element ref="{}slot"/>
 *           &lt;element ref="{}interrupt"/>
 *           &lt;element ref="{}setup"/>
 *         &lt;/choice>
 *       &lt;/sequence>
 *       &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="secure" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="privilege" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SlotType", propOrder = { "slotOrInterruptOrSetup" })
public class SlotType {

    // SlotType nests recursively: a slot may contain slots, interrupts and setups in any order and
    // to any depth.
    @XmlElements({ @XmlElement(name = "slot", type = SlotType.class), @XmlElement(name = "interrupt", type = InterruptType.class), @XmlElement(name = "setup", type = SetupType.class) })
    protected List<Object> slotOrInterruptOrSetup;
    @XmlAttribute(name = "name")
    protected String name;
    @XmlAttribute(name = "secure")
    protected Boolean secure;
    @XmlAttribute(name = "privilege")
    protected Boolean privilege;

    /**
     * Gets the value of the slotOrInterruptOrSetup property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the slotOrInterruptOrSetup property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getSlotOrInterruptOrSetup().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list {@link SlotType
     * } {@link InterruptType } {@link SetupType }
     *
     *
     */
    public List<Object> getSlotOrInterruptOrSetup() {
        // The list is created on first access, so a leaf slot reports an empty list rather than
        // null.
        if (slotOrInterruptOrSetup == null) {
            slotOrInterruptOrSetup = new ArrayList<>();
        }
        return this.slotOrInterruptOrSetup;
    }

    /**
     * Ruft den Wert der name-Eigenschaft ab.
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
     * Legt den Wert der name-Eigenschaft fest.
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
     * Ruft den Wert der secure-Eigenschaft ab.
     *
     * @return
     *     possible object is
     *     {@link Boolean }
     *
     */
    public boolean isSecure() {
        // Unlike the other wrappers in this package, an absent secure attribute reads as false, so
        // "not set" and "false" cannot be told apart through this getter.
        if (secure == null) {
            return false;
        } else {
            return secure;
        }
    }

    /**
     * Legt den Wert der secure-Eigenschaft fest.
     *
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *
     */
    public void setSecure(Boolean value) {
        this.secure = value;
    }

    /**
     * Ruft den Wert der privilege-Eigenschaft ab.
     *
     * @return
     *     possible object is
     *     {@link Boolean }
     *
     */
    public boolean isPrivilege() {
        // An absent privilege attribute likewise reads as false.
        if (privilege == null) {
            return false;
        } else {
            return privilege;
        }
    }

    /**
     * Legt den Wert der privilege-Eigenschaft fest.
     *
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *
     */
    public void setPrivilege(Boolean value) {
        this.privilege = value;
    }

}
