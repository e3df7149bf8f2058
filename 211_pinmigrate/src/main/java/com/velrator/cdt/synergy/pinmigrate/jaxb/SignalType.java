/*
 * Maps the signal kinds digital, analog, power and phy between XML text and enum constants.
 */
package com.velrator.cdt.synergy.pinmigrate.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "signalType")
@XmlEnum
public enum SignalType {

    @XmlEnumValue("digital")
    DIGITAL("digital"),
    @XmlEnumValue("analog")
    ANALOG("analog"),
    @XmlEnumValue("power")
    POWER("power"),
    @XmlEnumValue("phy")
    PHY("phy");
    private final String value;

    SignalType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Linear scan over the four constants; "Digital" or null finds no match and throws
     * IllegalArgumentException.
     */
    public static SignalType fromValue(String v) {
        for (SignalType c: SignalType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
