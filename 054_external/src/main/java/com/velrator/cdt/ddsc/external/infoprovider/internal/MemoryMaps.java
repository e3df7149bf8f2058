/*
 * JAXB root element "memoryMaps", holding one MemoryMap for each device read from the XML.
 */
package com.velrator.cdt.ddsc.external.infoprovider.internal;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "memoryMap"
})
@XmlRootElement(name = "memoryMaps")
public class MemoryMaps {

    @XmlElement(required = true)
    protected List<MemoryMap> memoryMap;

    // Creates the list on first access, so the result is never null and additions go straight into
    // this object.
    public List<MemoryMap> getMemoryMap() {
        if (memoryMap == null) {
            memoryMap = new ArrayList<MemoryMap>();
        }
        return this.memoryMap;
    }

}
