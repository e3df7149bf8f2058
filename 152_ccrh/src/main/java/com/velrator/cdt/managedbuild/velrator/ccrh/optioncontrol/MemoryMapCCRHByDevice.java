/*
 * Turns a device's internal memory areas into one comma-separated string of typed address ranges,
 * and reads the device name from a configuration option. generateCommand fetches the device's map
 * from the shared MemoryMapManager and writes each area as a ROM=, RAM= or FIX= prefix followed by
 * its formatted addresses. A device with no map or no usable areas gives an empty string.
 * getDevice provides the name that generateCommand expects, falling back to "" when it cannot be
 * read.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;
import com.velrator.cdt.memorymap.internal.IMemoryArea;
import com.velrator.cdt.memorymap.internal.IMemoryMap2;
import com.velrator.cdt.memorymap.internal.MemoryAreaType;
import com.velrator.cdt.memorymap.manager.MemoryMapManager;

import java.math.BigInteger;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;

public class MemoryMapCCRHByDevice {
	
	private MemoryMapManager memoryMapManager;
	
	public MemoryMapCCRHByDevice() {
		// The default manager is captured once per instance and reused by each generateCommand
		// call.
		memoryMapManager = MemoryMapManager.getDefault();
	}
	
		public String generateCommand(String deviceName) {
		
		StringBuilder result = new StringBuilder("");
		IMemoryMap2 memoryMap = (IMemoryMap2) memoryMapManager.getMapForDevice(deviceName);
		
		if (memoryMap != null) {
			IMemoryArea[] memoryAreas = memoryMap.getInternalAreas();
			for (IMemoryArea area: memoryAreas) {
				if (area != null) {
					String startAddress = formatMemoryAddress(area.getStartAddress());
					String endAddress = formatMemoryAddress(area.getEndAddress());
					
					// Internal ROM and data flash are both written with the ROM= prefix.
					if (MemoryAreaType.InternalRom.equals(area.getBasicType()) || MemoryAreaType.DataFlash.equals(area.getBasicType())) {
						result.append("ROM=");
					} else if (MemoryAreaType.InternalRam.equals(area.getBasicType())) {
						result.append("RAM=");
					} else if (MemoryAreaType.Sfr.equals(area.getBasicType())) {
						result.append("FIX=");
					}
					
					// Example: an internal RAM area from 0xFEDE0000 to 0xFEDFFFFF appends
					// "RAM=FEDE0000-FEDFFFFF,". When only one address is known, it is written
					// without a dash.
					if (!startAddress.isEmpty() && !endAddress.isEmpty()) {
						result.append(startAddress).append("-").append(endAddress).append(",");
					} else if (!startAddress.isEmpty()) {
						result.append(startAddress).append(",");
					} else if (!endAddress.isEmpty()){
						result.append(endAddress).append(",");
					}
				}
			}
		}
		
		if (result.length() > 0) {
			// Removes the trailing comma that every appended entry leaves.
			result.setLength(result.length() - 1);
		}
		
		return result.toString();
	}

	/**
	 * Format the memory address 
	 * @param memoryAddress
	 * @return the address as 8 hexadecimal digits, or an empty string
	 */
	private String formatMemoryAddress(BigInteger memoryAddress) {
		String result = "";
		if (memoryAddress != null) {
			try {
				// %08X pads to at least eight uppercase hex digits and does not cut longer values.
				result = String.format("%08X", memoryAddress);
			} catch (Exception e) {
				CCRHMBPluginUtils.logException("Error formatting the memory address of the memory area", e);
			}
		}
		return result;
	}
	
	/**
	 * Get the device name from the common device name option
	 * @param config
	 * @return the device name, or an empty string
	 */
	public String getDevice(IConfiguration config) {
		String deviceValue = "";
		// A missing option or a BuildException leaves the empty default, so callers receive ""
		// rather than null.
		IOption devOption = VelratorToolUtilities.getOptionById(config, "com.velrator.cdt.managedbuild.velrator.ccrh.common.option.deviceName");
		if (devOption != null) {
			try {
				deviceValue = devOption.getStringValue();
			} catch (BuildException e) {
				CCRHMBPluginUtils.logException("Error getting device", e);
			}
		}
		
		return deviceValue;
	}
}
