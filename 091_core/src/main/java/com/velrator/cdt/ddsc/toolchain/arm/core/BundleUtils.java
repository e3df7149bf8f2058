package com.velrator.cdt.ddsc.toolchain.arm.core;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;

public class BundleUtils {
	public static final String PLUGIN_ID = "com.velrator.cdt.ddsc.toolchain.arm.core"; //$NON-NLS-1$

	private BundleUtils() {
	}

	/**
	* Logs a status entry to the plugin's Eclipse log.
	*
	* @param status
	*            status entry
	*/
	public static void log(IStatus status) {
		// The log is looked up from the bundle that loaded this class, so entries carry this
		// plugin's identity rather than the caller's.
		Platform.getLog(BundleUtils.class).log(status);
	}
}
