/*
 * Maps the four memory kinds to the strings used for the type attribute in the memory map XML.
 */
package com.velrator.cdt.synergy.synergycore.devicememorysupport;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "memoryType")
@XmlEnum
public enum MemoryType {

    @XmlEnumValue("InternalRom")
    INTERNAL_ROM("InternalRom"),
    @XmlEnumValue("ExternalRom")
    EXTERNAL_ROM("ExternalRom"),
    @XmlEnumValue("InternalRam")
    INTERNAL_RAM("InternalRam"),
    @XmlEnumValue("ExternalRam")
    EXTERNAL_RAM("ExternalRam");
    private final String value;

    MemoryType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Searches the four constants for an exact, case-sensitive match. An unknown string throws
     * IllegalArgumentException, and so does null, since equals(null) is false.
     */
    public static MemoryType fromValue(String v) {
        for (MemoryType c: MemoryType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
