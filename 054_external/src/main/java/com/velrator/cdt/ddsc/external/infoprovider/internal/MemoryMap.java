/*
 * JAXB binding for one device's memory map: a device name and a list of bound memory areas. The
 * range and size queries filter that list by MemoryType and add up the inclusive sizes of the
 * matching areas. The queries read the field directly, so they rely on the list having been filled
 * by unmarshalling or created by getMemoryArea.
 */
package com.velrator.cdt.ddsc.external.infoprovider.internal;

import com.velrator.cdt.memorymap.internal.IMemoryArea;
import com.velrator.cdt.memorymap.internal.IMemoryMap2;
import com.velrator.cdt.memorymap.manager.IMemoryRange;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "memoryArea"
})
public class MemoryMap implements IMemoryMap2{

    @XmlElement(required = true)
    protected List<MemoryArea> memoryArea;
    @XmlAttribute(name = "device")
    protected String device;

    // Creates the list on first use, so callers can add areas to the returned live list even when
    // none were bound.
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
		// Sums the sizes of the ROM ranges, so a map with no ROM areas reports 0.
		return Arrays.stream(getDeviceRomRanges()).mapToLong(IMemoryRange::getSize).sum();
	}

	@Override
	public long getDeviceRamSize() {
		return Arrays.stream(getDeviceRamRanges()).mapToLong(IMemoryRange::getSize).sum();
	}

	@Override
	public IMemoryRange[] getDeviceRomRanges() {
		// Internal and external ROM both count as device ROM, and areas are returned in list
		// order.
		return memoryArea.stream()
		.filter(p -> p.getType() == MemoryType.INTERNAL_ROM || p.getType() == MemoryType.EXTERNAL_ROM)
		.collect(Collectors.toList()).toArray(new IMemoryRange[0]);
	}

	@Override
	public IMemoryRange[] getDeviceRamRanges() {
		// Internal and external RAM both count as device RAM.
		return memoryArea.stream()
		.filter(p -> p.getType() == MemoryType.INTERNAL_RAM || p.getType() == MemoryType.EXTERNAL_RAM)
		.collect(Collectors.toList()).toArray(new IMemoryRange[0]);
	}

	@Override
	public IMemoryArea[] getAllAreas() {
		return this.memoryArea.toArray(new IMemoryArea[0]);
	}

	@Override
	public IMemoryArea[] getInternalAreas() {
		// Only internal ROM and RAM pass this filter; external areas are left out.
		return this.memoryArea.stream()
				.filter(p -> p.getType() == MemoryType.INTERNAL_RAM || p.getType() == MemoryType.INTERNAL_ROM)
				.collect(Collectors.toList()).toArray(new IMemoryArea[0]);
	}

	@Override
	public IMemoryArea[] getSfrAreas() {
		// No SFR data is bound, so this is always an empty array.
		return new IMemoryArea[0];
	}

}
