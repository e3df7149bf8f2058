/*
 * Binds the schema's modifiedWriteValuesType strings to enum constants; each constant stores its
 * exact XML spelling, value() returns it, and fromValue() maps a string back to its constant.
 */
package com.velrator.cdt.synergy.pinmigrate.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for modifiedWriteValuesType.
 * 
 */
@XmlType(name = "modifiedWriteValuesType")
@XmlEnum
public enum ModifiedWriteValuesType {

    @XmlEnumValue("oneToClear")
    ONE_TO_CLEAR("oneToClear"),
    @XmlEnumValue("oneToSet")
    ONE_TO_SET("oneToSet"),
    @XmlEnumValue("oneToToggle")
    ONE_TO_TOGGLE("oneToToggle"),
    @XmlEnumValue("zeroToClear")
    ZERO_TO_CLEAR("zeroToClear"),
    @XmlEnumValue("zeroToSet")
    ZERO_TO_SET("zeroToSet"),
    @XmlEnumValue("zeroToToggle")
    ZERO_TO_TOGGLE("zeroToToggle"),
    @XmlEnumValue("clear")
    CLEAR("clear"),
    @XmlEnumValue("set")
    SET("set"),
    @XmlEnumValue("modify")
    MODIFY("modify");
    private final String value;

    ModifiedWriteValuesType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Scans the nine constants for a case-sensitive exact match, so "oneToSet" gives ONE_TO_SET,
     * while "OneToSet", an empty string or null matches nothing and throws
     * IllegalArgumentException.
     */
    public static ModifiedWriteValuesType fromValue(String v) {
        for (ModifiedWriteValuesType c: ModifiedWriteValuesType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
