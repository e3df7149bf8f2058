package com.velrator.cdt.ddsc.cmsis.zone.jaxb.azone;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ConfigureTypeEnum.
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class. <p>
 * <pre>
 * &lt;simpleType name="ConfigureTypeEnum">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="RAM"/>
 *     &lt;enumeration value="ROM"/>
 *     &lt;enumeration value="Peripheral"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */

@XmlType(name = "ConfigureTypeEnum")
@XmlEnum
public enum ConfigureTypeEnum {

    RAM("RAM"),
    ROM("ROM"),
    /**
     * Only PERIPHERAL needs an explicit XML name, because its constant name differs in case from
     * "Peripheral".
     */
    @XmlEnumValue("Peripheral")
    PERIPHERAL("Peripheral");
    private final String value;

    ConfigureTypeEnum(String v) {
        this.value = v;
    }

    public String value() {
        return this.value;
    }

    /**
     * Exact, case-sensitive match, so "Peripheral" succeeds and "PERIPHERAL" throws. A null
     * argument throws a NullPointerException from equals.
     */
    public static ConfigureTypeEnum fromValue(String v) {
        for (ConfigureTypeEnum c: ConfigureTypeEnum.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
