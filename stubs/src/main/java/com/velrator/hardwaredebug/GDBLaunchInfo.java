/* Stand-in for the maker's hardware debug component (com.velrator.hardwaredebug): GDBLaunchInfo, one of the GDB
 * launches that a launch configuration makes: one per enabled core of a multi-core device, else one for the
 * configuration. The index of the launch a configuration (copy) stands for is its attribute
 * "com.velrator.hardwaredebug.multipleLaunchIndex". Each launch runs the GDB the configuration names. Only the
 * members that are called. */
package com.velrator.hardwaredebug;

import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;

import com.velrator.hardwaredebug.launch.options.CoreSettingsHelper;

public class GDBLaunchInfo {

	public static final String ATTR_MULTIPLE_LAUNCH_INDEX = "com.velrator.hardwaredebug.multipleLaunchIndex"; //$NON-NLS-1$

	private static final String ATTR_DEBUG_NAME = "org.eclipse.cdt.dsf.gdb.DEBUG_NAME"; //$NON-NLS-1$

	private final String fLaunchName;
	private final String fGdbPath;

	private GDBLaunchInfo(String launchName, ILaunchConfiguration config) {
		fLaunchName = launchName;
		String gdb;
		try {
			gdb = config.getAttribute(ATTR_DEBUG_NAME, ""); //$NON-NLS-1$
		} catch (CoreException e) {
			gdb = ""; //$NON-NLS-1$
		}
		fGdbPath = gdb;
	}

	/** The GDB of the launch; "" when the configuration names none. */
	public String getGDBPath() {
		return fGdbPath;
	}

	public String getLaunchName() {
		return fLaunchName;
	}

	public String getLaunchNameNoSpaces() {
		return fLaunchName.replaceAll("\\s", ""); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** The launch of the given index; null past the last one. */
	public static GDBLaunchInfo getLaunchInfo(ILaunchConfiguration config, int index) {
		if (!CoreSettingsHelper.isMulticoreDevice(config)) {
			return index == 0 ? new GDBLaunchInfo(config.getName(), config) : null;
		}
		List<String> cores = CoreSettingsHelper.getEnabledCores(config);
		return index >= 0 && index < cores.size()
				? new GDBLaunchInfo(CoreSettingsHelper.getGDBLaunchName(cores.get(index), config), config)
				: null;
	}

	/** The launch the configuration stands for. */
	public static GDBLaunchInfo getLaunchInfo(ILaunchConfiguration config) {
		return getLaunchInfo(config, getMultipleLaunchIndex(config));
	}

	/** The GDB launch name of a core, without white space. */
	public static String getLaunchNameNoSpaces(String core, ILaunchConfiguration config) {
		return CoreSettingsHelper.getGDBLaunchName(core, config).replaceAll("\\s", ""); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public static int getMultipleLaunchIndex(ILaunchConfiguration config) {
		try {
			return config.getAttribute(ATTR_MULTIPLE_LAUNCH_INDEX, 0);
		} catch (CoreException e) {
			return 0;
		}
	}

	public static void setMultipleLaunchIndex(int index, ILaunchConfigurationWorkingCopy config) {
		config.setAttribute(ATTR_MULTIPLE_LAUNCH_INDEX, index);
	}
}
