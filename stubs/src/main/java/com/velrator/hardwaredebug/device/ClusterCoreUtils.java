/* Stand-in for the maker's hardware debug component (com.velrator.hardwaredebug.device): ClusterCoreUtils, the
 * cores of a cluster device that a launch debugs. Only the members that are called. */
package com.velrator.hardwaredebug.device;

import java.util.List;

import org.eclipse.debug.core.ILaunchConfiguration;

import com.velrator.hardwaredebug.launch.options.CoreSettingsHelper;

public final class ClusterCoreUtils {

	private ClusterCoreUtils() {
	}

	/** The enabled cores of the configuration. */
	public static List<String> getEnabledCores(ILaunchConfiguration config) {
		return CoreSettingsHelper.getEnabledCores(config);
	}
}
