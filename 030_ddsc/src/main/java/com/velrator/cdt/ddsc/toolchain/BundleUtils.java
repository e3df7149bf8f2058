package com.velrator.cdt.ddsc.toolchain;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;

/**
 * Utility class for plugin
 */
public class BundleUtils {

	/**
	 * Also serves as the owner id of the extension points these managers read.
	 */
	public static final String PLUGIN_ID = "com.velrator.cdt.ddsc.toolchain"; //$NON-NLS-1$

	private BundleUtils() {
		// no instances
	}

	/**
	 * Log status
	 *
	 * @param status
	 *            Status message
	 */
	public static void log(IStatus status) {
		// Logs through the bundle that loaded this class.
		Platform.getLog(BundleUtils.class).log(status);
	}

}
