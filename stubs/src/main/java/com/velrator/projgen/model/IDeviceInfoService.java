/* Stand-in for the maker's projgen model bundle (com.velrator.projgen.model): the service giving device information for projects and devices. */
package com.velrator.projgen.model;

import org.eclipse.core.resources.IProject;

/**
 * OSGi service giving device information.
 */
public interface IDeviceInfoService {

	/**
	 * @param project a project
	 * @return the information on the project's device, or null
	 */
	IDeviceInfo getDeviceInfo(IProject project);

	/**
	 * @param targetId   the target (toolchain) key
	 * @param deviceName the device short name
	 * @return the information on the device, or null
	 */
	IDeviceInfo getDeviceInfo(String targetId, String deviceName);

	/**
	 * @param targetId   the target (toolchain) key
	 * @param deviceName the device short name
	 * @return the pin count of the device, or null
	 */
	Integer getPinCountForDevice(String targetId, String deviceName);
}
