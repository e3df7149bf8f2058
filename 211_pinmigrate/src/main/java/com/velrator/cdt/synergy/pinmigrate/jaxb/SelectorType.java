/*
 * Enum of three selector names whose XML text equals the constant name.
 */
package com.velrator.cdt.synergy.pinmigrate.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "selectorType")
@XmlEnum
public enum SelectorType {

    PSEL,
    ISEL,
    ASEL;

    public String value() {
        return name();
    }

    /**
     * Needs an exact name match, and unknown names throw.
     */
    public static SelectorType fromValue(String v) {
        return valueOf(v);
    }

}
