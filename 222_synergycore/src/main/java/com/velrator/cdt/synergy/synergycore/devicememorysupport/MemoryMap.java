/*
 * Holds the memory areas JAXB reads for one device and answers IMemoryMap2 queries by filtering
 * those areas on MemoryType. ROM and RAM queries each take both the internal and the external
 * kind, and sizes are sums of the areas' inclusive sizes.
 */
package com.velrator.cdt.synergy.synergycore.devicememorysupport;

import com.velrator.cdt.memorymap.internal.IMemoryArea;
import com.velrator.cdt.memorymap.internal.IMemoryMap2;
import com.velrator.cdt.memorymap.manager.IMemoryRange;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "memoryArea"
})
public class MemoryMap implements IMemoryMap2 {
    @XmlElement(required = true)
    protected List<MemoryArea> memoryArea;
   
    @XmlAttribute(name = "device")
    protected String device;

    // Creates the list on first use and returns the live list, so additions made through it change
    // this map.
    public List<MemoryArea> getMemoryArea() {
        if (memoryArea == null) {
            memoryArea = new ArrayList<MemoryArea>();
        }
        return this.memoryArea;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String value) {
        this.device = value;
    }

    @Override
    public long getDeviceRomSize() {
        // For example, two ROM areas spanning 0x0-0xFFFF and 0x100000-0x10FFFF give 65536 + 65536
        // = 131072.
        return Arrays.stream(getDeviceRomRanges()).mapToLong(p -> p.getSize()).sum();
    }

    @Override
    public long getDeviceRamSize() {
        return Arrays.stream(getDeviceRamRanges()).mapToLong(p -> p.getSize()).sum();
    }

    @Override
    public IMemoryRange[] getDeviceRomRanges() {
        // Reads the field directly rather than calling getMemoryArea, so the list must already
        // exist, from unmarshalling or an earlier getMemoryArea call. Areas with no type match
        // none of the filters and appear only in getAllAreas.
        return memoryArea.stream()
                .filter(p -> p.getType() == MemoryType.INTERNAL_ROM || p.getType() == MemoryType.EXTERNAL_ROM)
                .collect(Collectors.toList())
                .toArray(new IMemoryRange[0]);

    }

    @Override
    public IMemoryRange[] getDeviceRamRanges() {
        return memoryArea.stream()
                .filter(p -> p.getType() == MemoryType.INTERNAL_RAM || p.getType() == MemoryType.EXTERNAL_RAM)
                .collect(Collectors.toList())
                .toArray(new IMemoryRange[0]);
    }

    @Override
    public IMemoryArea[] getAllAreas() {
        return memoryArea.toArray(new IMemoryArea[0]);
    }

    @Override
    public IMemoryArea[] getInternalAreas() {
        return memoryArea.stream()
                .filter(p -> p.getType() == MemoryType.INTERNAL_RAM || p.getType() == MemoryType.INTERNAL_ROM)
                .collect(Collectors.toList())
                .toArray(new IMemoryArea[0]);
    }

    @Override
    public IMemoryArea[] getSfrAreas() {
        // No SFR areas are reported
        return new IMemoryArea[0];
    }

}
