/*
 * Builds a linker memory-map argument from the device's internal memory areas, and reads the
 * device-name option of a configuration. generateCommand resolves the project's device
 * configuration. It then looks up a memory map under the device name plus its mode suffixes. It
 * writes each area as a typed address range, separated by commas. If there is no device
 * configuration or no map, it returns an empty string.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.devicesupport.devicedb.IDeviceConfiguration;
import com.velrator.cdt.devicesupport.devicedb.IDeviceMode;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;
import com.velrator.cdt.memorymap.internal.IMemoryArea;
import com.velrator.cdt.memorymap.internal.IMemoryMap2;
import com.velrator.cdt.memorymap.internal.MemoryAreaType;
import com.velrator.cdt.memorymap.manager.MemoryMapManager;
import com.velrator.common.utils.DeviceNameUtils;

import java.util.Optional;
import java.util.Set;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.annotation.NonNull;

public class MemoryMapCCRXByDevice
{
	/**
	 * The map manager comes from MemoryMapManager.getDefault() when the object is created and is
	 * kept for every lookup.
	 */
	private MemoryMapManager memoryMapManager = MemoryMapManager.getDefault();
	
	/**
	 * Builds the device name with the suffixes of all device modes appended.
	 */
	private String correctName(IDeviceConfiguration deviceConfig){
		String DEVICE_MODE_SEPARATOR = "_";//$NON-NLS-1$
		// For example, device "X" with one mode whose suffix is "A" gives "X_A". Modes without a
		// suffix add nothing. The suffixes are appended in the order the set iterates them.
		StringBuilder nameBuilder = new StringBuilder(deviceConfig.getDeviceName());
		Set<IDeviceMode> modes = deviceConfig.getModes();
		if(!modes.isEmpty()){
			for(@NonNull IDeviceMode mode : modes){
				mode.getDeviceNameSuffix().ifPresent(s -> nameBuilder.append(DEVICE_MODE_SEPARATOR + s));
			}
		}
		return nameBuilder.toString();
	}
	
	public String generateCommand(IConfiguration config)
	{
		// Each area appends its prefix, then "start-end," or a single address and a comma. An area
		// whose start and end addresses both format to empty appends no address.
		StringBuilder result = new StringBuilder("");
		IProject project = (IProject) config.getManagedProject().getOwner();
		Optional<IDeviceConfiguration> deviceConfigOptional = DeviceNameUtils.getProjectDeviceConfiguration(project, config);
		if(deviceConfigOptional.isPresent()) {
			IDeviceConfiguration deviceConfiguration = deviceConfigOptional.get();
			// The map must be an IMemoryMap2, because only that type is used for getInternalAreas.
			// The lookup key must match the suffixed name from correctName.
			IMemoryMap2 memoryMap = (IMemoryMap2) memoryMapManager.getMapForDevice(correctName(deviceConfiguration));
			if(memoryMap != null){
				IMemoryArea[] memoryAreas = memoryMap.getInternalAreas();
				for (IMemoryArea area : memoryAreas)
				{
					String startAddress = formatingMemoryAddress(area.getStartAddress().toString(16));
					String endAddress = formatingMemoryAddress(area.getEndAddress().toString(16));
					// ROM and data flash both map to "ROM=", internal RAM maps to "RAM=", and SFR
					// maps to "FIX=". Any other area type appends no prefix.
					if (MemoryAreaType.InternalRom.equals(area.getBasicType())
							|| MemoryAreaType.DataFlash.equals(area.getBasicType()))
					{
						result.append("ROM="); //$NON-NLS-1$
					} else if (MemoryAreaType.InternalRam.equals(area.getBasicType()))
					{
						result.append("RAM="); //$NON-NLS-1$
					} else if (MemoryAreaType.Sfr.equals(area.getBasicType()))
					{
						result.append("FIX="); //$NON-NLS-1$
					}
					if(!startAddress.isEmpty() && !endAddress.isEmpty()){
						result.append(startAddress).append("-").append(endAddress).append(","); //$NON-NLS-1$ //$NON-NLS-2$
					} else if(!startAddress.isEmpty()) {
						result.append(startAddress).append(","); //$NON-NLS-1$
					} else if(!endAddress.isEmpty()) {
						result.append(endAddress).append(","); //$NON-NLS-1$
					}
				}
			}
		}
		// This drops the trailing comma after the last area, so "ROM=00000000-0000ffff," becomes
		// "ROM=00000000-0000ffff".
		return removeLastChar(result.toString());
	}
		
	/**
	 * Left-pads a hex string to eight digits by prepending eight zeros and cutting off as many
	 * leading characters as the input is long. For example, "ffe0" becomes "00000000ffe0", which
	 * is cut to "0000ffe0". Input longer than eight digits is returned as it is, and empty input
	 * stays empty.
	 */
	private String formatingMemoryAddress(String memoryAddress) {
		String strFormat = "00000000";
		if(memoryAddress.isEmpty()) {
			return ""; //$NON-NLS-1$
		}
		if(memoryAddress.length() > strFormat.length()) {
			return memoryAddress;
		}
		return (strFormat + memoryAddress).substring(memoryAddress.length());
	}
	
	private String removeLastChar(String str)
	{
		// Empty input returns empty instead of failing on substring(0, -1).
		return (!str.isEmpty()) ? str.substring(0, str.length() - 1) : ""; //$NON-NLS-1$

	}

	/**
	 * Get the string value of the device name option of the configuration.
	 * 
	 * @param config
	 * @return the device name, or an empty string if not available
	 */
	public String getDevice(IConfiguration config)
	{
		String deviceValue = ""; //$NON-NLS-1$

		// The device name is returned as "" when the option is absent or when reading its value
		// throws a BuildException, which is logged.
		IOption devOption = VelratorToolUtilities.getOptionById(config, "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.deviceName"); //$NON-NLS-1$
		if (devOption != null)
		{
			try
			{
				deviceValue = devOption.getStringValue();
			} catch (BuildException e)
			{
				CCRXMBPluginUtils.logException("", e); //$NON-NLS-1$
			}
		}
		return deviceValue;

	}

}
