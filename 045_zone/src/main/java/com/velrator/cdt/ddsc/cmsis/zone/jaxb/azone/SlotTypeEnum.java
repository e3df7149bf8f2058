package com.velrator.cdt.ddsc.cmsis.zone.jaxb.azone;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for SlotTypeEnum.
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class. <p>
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

    /**
     * The XML values are lower case, so every constant maps its text explicitly.
     */
    @XmlEnumValue("s")
    S("s"),
    @XmlEnumValue("p")
    P("p"),
    @XmlEnumValue("sp")
    SP("sp");
    private final String value;

    SlotTypeEnum(String v) {
        this.value = v;
    }

    public String value() {
        return this.value;
    }

    /**
     * Exact match only: "sp" returns SP. It does not combine "s" and "p", and it throws for
     * anything unmatched.
     */
    public static SlotTypeEnum fromValue(String v) {
        for (SlotTypeEnum c: SlotTypeEnum.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
