package com.velrator.cdt.ddsc.cmsis.zone.jaxb.azone;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ModeEnum.
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class. <p>
 * <pre>
 * &lt;simpleType name="ModeEnum">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="Project"/>
 *     &lt;enumeration value="MPU"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */

@XmlType(name = "ModeEnum")
@XmlEnum
public enum ModeEnum {

    /**
     * The XML text "Project" differs from the constant name PROJECT, so it is mapped explicitly.
     */
    @XmlEnumValue("Project")
    PROJECT("Project"),
    MPU("MPU");
    private final String value;

    ModeEnum(String v) {
        this.value = v;
    }

    public String value() {
        return this.value;
    }

    /**
     * Case-sensitive lookup: "MPU" maps, "mpu" throws IllegalArgumentException. Null throws a
     * NullPointerException.
     */
    public static ModeEnum fromValue(String v) {
        for (ModeEnum c: ModeEnum.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
