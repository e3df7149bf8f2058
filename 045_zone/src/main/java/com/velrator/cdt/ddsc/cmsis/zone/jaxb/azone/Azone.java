/*
 * Holds the root content of an azone XML document: an rzone file reference, a configure block, a
 * partition block, a zones block and a schemaVersion attribute, each bound field by field by JAXB.
 * The class has no root element annotation, so a document is written by wrapping an instance with
 * ObjectFactory.createAzone(Azone), which names it azone in no namespace.
 */
package com.velrator.cdt.ddsc.cmsis.zone.jaxb.azone;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
})
public class Azone {

    // Unannotated fields map to child elements named after the field. The empty propOrder leaves
    // their order free, and an absent element leaves the field null.
    protected RzoneFileRefType rzone;

    protected ConfigureType configure;

    protected PartitionType partition;

    protected ZonesType zones;

    @XmlAttribute(name = "schemaVersion")
    protected String schemaVersion;

    public RzoneFileRefType getRzone() {
        return this.rzone;
    }
    
    public void setRzone(RzoneFileRefType value) {
        this.rzone = value;
    }
    
    public ConfigureType getConfigure() {
        return this.configure;
    }

    public void setConfigure(ConfigureType value) {
        this.configure = value;
    }

    public PartitionType getPartition() {
        return this.partition;
    }

    public void setPartition(PartitionType value) {
        this.partition = value;
    }

    public ZonesType getZones() {
        return this.zones;
    }

    public void setZones(ZonesType value) {
        this.zones = value;
    }

    public String getSchemaVersion() {
        return this.schemaVersion;
    }

    public void setSchemaVersion(String value) {
        this.schemaVersion = value;
    }

}
