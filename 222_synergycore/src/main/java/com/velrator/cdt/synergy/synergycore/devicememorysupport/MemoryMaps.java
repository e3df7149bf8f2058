package com.velrator.cdt.synergy.synergycore.devicememorysupport;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The root element of a memory support file. It holds one map per device.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "memoryMap"
})
@XmlRootElement(name = "memoryMaps")
public class MemoryMaps {

    @XmlElement(required = true)
    protected List<MemoryMap> memoryMap;

    /**
     * Gets the value of the memoryMap property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a 
     * snapshot. Therefore any modification you make to the returned list 
     * will be present inside the JAXB object. This is why there is not a 
     * <CODE>set</CODE> method for the memoryMap property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getMemoryMap().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link MemoryMap }
     * 
     * 
     */
    public List<MemoryMap> getMemoryMap() {
        // This getter returns the live list, created on first use, so JAXB and callers add to the
        // same list.
        if (memoryMap == null) {
            memoryMap = new ArrayList<MemoryMap>();
        }
        return this.memoryMap;
    }

}
