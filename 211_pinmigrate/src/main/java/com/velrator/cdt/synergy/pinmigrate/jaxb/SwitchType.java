/*
 * Maps the switch kinds bitSelectable, mutex and enumeration between XML text and enum constants.
 */
package com.velrator.cdt.synergy.pinmigrate.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "switchType")
@XmlEnum
public enum SwitchType {

    @XmlEnumValue("bitSelectable")
    BIT_SELECTABLE("bitSelectable"),
    @XmlEnumValue("mutex")
    MUTEX("mutex"),
    @XmlEnumValue("enumeration")
    ENUMERATION("enumeration");
    private final String value;

    SwitchType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Compares against each constant's XML word, not its Java name, so "BIT_SELECTABLE" throws
     * while "bitSelectable" returns BIT_SELECTABLE.
     */
    public static SwitchType fromValue(String v) {
        for (SwitchType c: SwitchType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
