/*
 * Maps the direction words in, out and inout to enum constants and back.
 */
package com.velrator.cdt.synergy.pinmigrate.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "signalDirectionType")
@XmlEnum
public enum SignalDirectionType {

    @XmlEnumValue("in")
    IN("in"),
    @XmlEnumValue("out")
    OUT("out"),
    @XmlEnumValue("inout")
    INOUT("inout");
    private final String value;

    SignalDirectionType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Case-sensitive exact match on the XML word; anything else, including null, throws
     * IllegalArgumentException with the input as its message.
     */
    public static SignalDirectionType fromValue(String v) {
        for (SignalDirectionType c: SignalDirectionType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
