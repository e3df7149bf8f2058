package com.velrator.cdt.ddsc.cmsis.zone.jaxb.rzone;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java-Klasse für SlotTypeEnum.
 *
 * <p>
 * Das folgende Schemafragment gibt den erwarteten Content an, der in dieser
 * Klasse enthalten ist.
 * <p>
 *
 * <pre>
 * &lt;simpleType name="SlotTypeEnum">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="s"/>
 *     &lt;enumeration value="p"/>
 *     &lt;enumeration value="sp"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 *
 */
@XmlType(name = "SlotTypeEnum")
@XmlEnum
public enum SlotTypeEnum {

    @XmlEnumValue("s")
    S("s"),
    @XmlEnumValue("p")
    P("p"),
    @XmlEnumValue("sp")
    SP("sp");

    private final String value;

    SlotTypeEnum(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * The lookup is exact and case-sensitive: "S" or " s" does not match "s".
     */
    public static SlotTypeEnum fromValue(String v) {
        for (SlotTypeEnum c : SlotTypeEnum.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        // An unknown or null input throws; a null input reaches here because equals(null) is false
        // for every constant.
        throw new IllegalArgumentException(v);
    }

}
