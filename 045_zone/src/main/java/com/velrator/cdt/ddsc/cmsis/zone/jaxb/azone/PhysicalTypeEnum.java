package com.velrator.cdt.ddsc.cmsis.zone.jaxb.azone;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for PhysicalTypeEnum.
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class. <p>
 * <pre>
 * &lt;simpleType name="PhysicalTypeEnum">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="RAM"/>
 *     &lt;enumeration value="ROM"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */

@XmlType(name = "PhysicalTypeEnum")
@XmlEnum
public enum PhysicalTypeEnum {

    RAM,
    ROM;

    public String value() {
        return name();
    }

    /**
     * Enum.valueOf is case-sensitive: "RAM" works, "ram" throws IllegalArgumentException, and null
     * throws a NullPointerException.
     */
    public static PhysicalTypeEnum fromValue(String v) {
        return valueOf(v);
    }
}
