/* Stand-in for the maker's hardware debug component (com.velrator.hardwaredebug.launch.options): CoreSettingsHelper
 * reads the multi-core settings of a launch configuration. The cores are the map attribute
 * "com.velrator.cdt.launch.dsf.coreSettings" (core name to launch state, in key order); the attributes of one core
 * are the map attribute of that name followed by "." and the core. Only the members that are called. */
package com.velrator.hardwaredebug.launch.options;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;

public final class CoreSettingsHelper {

	public static final String ATTR_CORE_SETTINGS = "com.velrator.cdt.launch.dsf.coreSettings"; //$NON-NLS-1$
	public static final String ATTR_SYNC_MODE_SETTING = "com.velrator.cdt.launch.dsf.SyncMode"; //$NON-NLS-1$
	public static final String ATTR_ASYNC_TARGET_SETTING = "com.velrator.cdt.launch.dsf.ASyncTarget"; //$NON-NLS-1$
	public static final String ATTR_ASYNC_TARGET_SETTING_TRACE = "com.velrator.cdt.launch.dsf.ASyncTargetDebugConsoleTrace"; //$NON-NLS-1$
	public static final String ATTR_ASYNC_TARGET_SETTING_DEBUG_CONSOLE = "com.velrator.cdt.launch.dsf.ASyncTargetDebugConsole"; //$NON-NLS-1$
	public static final String ATTR_ASYNC_TARGET_SETTING_START_STOP = "com.velrator.cdt.launch.dsf.ASyncTargetStartStop"; //$NON-NLS-1$
	public static final String ATTR_ASYNC_TARGET_SETTING_PERFORMANCE = "com.velrator.cdt.launch.dsf.ASyncTargetPerforman"; //$NON-NLS-1$

	private CoreSettingsHelper() {
	}

	private static Map<String, String> coreStates(ILaunchConfiguration config) {
		try {
			return new TreeMap<>(config.getAttribute(ATTR_CORE_SETTINGS, new HashMap<String, String>()));
		} catch (CoreException e) {
			return new TreeMap<>();
		}
	}

	/** The cores of the configuration, each with its launch state. */
	public static List<ICoreSettingItem> getCoreSettingList(ILaunchConfiguration config) {
		List<ICoreSettingItem> items = new ArrayList<>();
		for (Map.Entry<String, String> e : coreStates(config).entrySet()) {
			String name = e.getKey();
			String state = e.getValue();
			items.add(new ICoreSettingItem() {
				@Override
				public String getName() {
					return name;
				}

				@Override
				public String getLaunchState() {
					return state;
				}
			});
		}
		return items;
	}

	/** Whether the configuration debugs more than one core. */
	public static boolean isMulticoreDevice(ILaunchConfiguration config) {
		return coreStates(config).size() > 1;
	}

	private static List<String> coresIn(ILaunchConfiguration config, MultiCoreStateType state) {
		List<String> cores = new ArrayList<>();
		for (Map.Entry<String, String> e : coreStates(config).entrySet()) {
			if (MultiCoreStateType.fromString(e.getValue()) == state) {
				cores.add(e.getKey());
			}
		}
		return cores;
	}

	public static List<String> getEnabledCores(ILaunchConfiguration config) {
		return coresIn(config, MultiCoreStateType.Enabled);
	}

	public static List<String> getDisabledCores(ILaunchConfiguration config) {
		return coresIn(config, MultiCoreStateType.Disabled);
	}

	public static List<String> getFreeRunningCores(ILaunchConfiguration config) {
		return coresIn(config, MultiCoreStateType.FreeRunning);
	}

	/** The cores that may run and stop with others: the enabled ones. */
	public static List<String> getPotentialSynchedCores(ILaunchConfiguration config) {
		return getEnabledCores(config);
	}

	/** The name of the GDB launch of a core: the configuration's name and the core's. */
	public static String getGDBLaunchName(String core, ILaunchConfiguration config) {
		return config.getName() + " " + core; //$NON-NLS-1$
	}

	/** The attributes of one core. */
	public static Map<String, String> getCoreAttributeValues(String core, ILaunchConfiguration config) {
		try {
			return config.getAttribute(ATTR_CORE_SETTINGS + "." + core, new HashMap<String, String>()); //$NON-NLS-1$
		} catch (CoreException e) {
			return new HashMap<>();
		}
	}

	/** The sync mode of the configuration; Sync unless it names Async. */
	public static MultiCoreSyncMode getMCUSyncMode(ILaunchConfiguration config) {
		return MultiCoreSyncMode.Async.name().equals(attribute(config, ATTR_SYNC_MODE_SETTING)) ? MultiCoreSyncMode.Async
				: MultiCoreSyncMode.Sync;
	}

	public static String getASyncTarget(ILaunchConfiguration config) {
		return attribute(config, ATTR_ASYNC_TARGET_SETTING);
	}

	public static String getASyncTargetTrace(ILaunchConfiguration config) {
		return attribute(config, ATTR_ASYNC_TARGET_SETTING_TRACE);
	}

	public static String getASyncTargetDebugConsole(ILaunchConfiguration config) {
		return attribute(config, ATTR_ASYNC_TARGET_SETTING_DEBUG_CONSOLE);
	}

	public static String getASyncTargetStartStop(ILaunchConfiguration config) {
		return attribute(config, ATTR_ASYNC_TARGET_SETTING_START_STOP);
	}

	public static String getASyncTargetPerformance(ILaunchConfiguration config) {
		return attribute(config, ATTR_ASYNC_TARGET_SETTING_PERFORMANCE);
	}

	private static String attribute(ILaunchConfiguration config, String name) {
		try {
			return config.getAttribute(name, ""); //$NON-NLS-1$
		} catch (CoreException e) {
			return ""; //$NON-NLS-1$
		}
	}
}
