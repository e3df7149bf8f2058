/*
 * Maps the four read-action words used in the XML to enum constants and back.
 */
package com.velrator.cdt.synergy.pinmigrate.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "readActionType")
@XmlEnum
public enum ReadActionType {

    @XmlEnumValue("clear")
    CLEAR("clear"),
    @XmlEnumValue("set")
    SET("set"),
    @XmlEnumValue("modify")
    MODIFY("modify"),
    @XmlEnumValue("modifyExternal")
    MODIFY_EXTERNAL("modifyExternal");
    private final String value;

    ReadActionType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matches the exact, case-sensitive text, so "Set" throws; null also ends in
     * IllegalArgumentException because equals(null) is false for every constant.
     */
    public static ReadActionType fromValue(String v) {
        for (ReadActionType c: ReadActionType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
