package com.velrator.common.utils;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.core.resources.IProject;

/**
 * Abstract class for toolchain related IProjectDeviceNameProvider classes
 */
public abstract class AbstractProjectDeviceNameProvider implements IProjectDeviceNameProvider {

	protected String extractDeviceName(String deviceOptionValue) {
		return DeviceNameUtils.extractDeviceName(deviceOptionValue);
	}

	/**
	 * Method to fetch the device name for the given project
	 * 
	 * @param pro - Project
	 * @param shortName : flag to get the short name
	 * @return Returns the device name associated with the project
	 */
	@Override
	public String getProjectDevice(IProject pro, boolean shortName){
		// The shortName flag is dropped; this delegates to the single-argument overload, which
		// subclasses must supply.
		return getProjectDevice(pro);
	}
	
	/**
	 * Method to fetch the device name associated with the project in case of multiple configuration can be done
	 * 
	 * @param pro - Project
	 * @param cfg - Project configuration
	 * @param shortName : flag to get the short name
	 * @return Returns the device name associated with the project
	 */
	@Override
	public String getProjectDevice(IProject pro, IConfiguration cfg, boolean shortName){
		// The configuration is ignored, so every configuration of a project resolves to the same
		// device name.
		return getProjectDevice(pro, shortName);
	}
}
