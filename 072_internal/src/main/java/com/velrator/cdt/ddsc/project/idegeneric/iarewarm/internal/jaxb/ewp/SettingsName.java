/*
 * Lists the settings group names a project file can carry and maps each one to its exact XML
 * string.
 */
package com.velrator.cdt.ddsc.project.idegeneric.iarewarm.internal.jaxb.ewp;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "SettingsName")
@XmlEnum
public enum SettingsName {

    /**
     * Constants without an annotation are matched by their own name, which equals their value.
     * General, C-SPY and XDS100_ID are not legal constant names as written, so they are mapped
     * explicitly.
     */
    @XmlEnumValue("General")
    GENERAL("General"),
    ICCARM("ICCARM"),
    AARM("AARM"),
    OBJCOPY("OBJCOPY"),
    CUSTOM("CUSTOM"),
    BUILDACTION("BUILDACTION"),
    ILINK("ILINK"),
    IARCHIVE("IARCHIVE"),
    BILINK("BILINK"),
    BICOMP("BICOMP"),
    @XmlEnumValue("C-SPY")
    C_SPY("C-SPY"),
    ARMSIM_ID("ARMSIM_ID"),
    CADI_ID("CADI_ID"),
    CMSISDAP_ID("CMSISDAP_ID"),
    GDBSERVER_ID("GDBSERVER_ID"),
    IJET_ID("IJET_ID"),
    JLINK_ID("JLINK_ID"),
    LMIFTDI_ID("LMIFTDI_ID"),
    NULINK_ID("NULINK_ID"),
    PEMICRO_ID("PEMICRO_ID"),
    STLINK_ID("STLINK_ID"),
    THIRDPARTY_ID("THIRDPARTY_ID"),
    TIFET_ID("TIFET_ID"),
    @XmlEnumValue("XDS100_ID")
    XDS_100_ID("XDS100_ID");
    private final String value;

    SettingsName(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Scans the constants for an exact, case-sensitive match. fromValue("C-SPY") gives C_SPY,
     * while "C_SPY", "general" or null throw IllegalArgumentException.
     */
    public static SettingsName fromValue(String v) {
        for (SettingsName c : SettingsName.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
