/*
 * Binds one settings group of a configuration: which tool it belongs to, its archive and data
 * versions, and the data block that holds its options.
 */
package com.velrator.cdt.ddsc.project.idegeneric.iarewarm.internal.jaxb.ewp;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Settings", propOrder = {
    "name",
    "archiveVersion",
    "version",
    "data"
})
public class Settings {

    // Bound as an XML string mapped through the enum's values, so only names listed in the enum
    // map to a constant.
    @XmlElement(required = true)
    @XmlSchemaType(name = "string")
    protected SettingsName name;
    // Primitive, so it reads as 0 when absent; version is an Integer and stays null instead.
    protected int archiveVersion;
    protected Integer version;
    @XmlElement(required = true)
    protected Data data;

    public SettingsName getName() {
        return name;
    }

    public void setName(SettingsName value) {
        this.name = value;
    }

    public int getArchiveVersion() {
        return archiveVersion;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer value) {
        this.version = value;
    }

    public Data getData() {
        return data;
    }

}
