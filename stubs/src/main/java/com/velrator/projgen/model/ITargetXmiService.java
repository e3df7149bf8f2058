/* Stand-in for the maker's projgen model bundle (com.velrator.projgen.model): the service that serves the CPU types of each target from the target XMI files. */
package com.velrator.projgen.model;

import java.util.Collection;

import projgen.CpuType;
import projgen.Device;

/**
 * OSGi service giving the project generator's CPU types for a target (toolchain key).
 */
public interface ITargetXmiService {

	/**
	 * @param targetId the target (toolchain) key, e.g. a {@link projgen.TargetList} name
	 * @return a copy of the CPU types of the target, empty when there are none
	 */
	Collection<CpuType> getCpuTypesForTarget(String targetId);

	/**
	 * @param targetId   the target (toolchain) key
	 * @param deviceName the device short name
	 * @return the first device of the target with that short name, or null
	 */
	Device findDevice(String targetId, String deviceName);
}
