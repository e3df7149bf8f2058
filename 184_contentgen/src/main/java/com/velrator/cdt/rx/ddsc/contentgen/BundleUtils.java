package com.velrator.cdt.rx.ddsc.contentgen;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;

/**
 * A utility class with logging related methods.
 */
public class BundleUtils {

	/**
	 * Bundle symbolic name of this plug-in, for use as the plug-in id when building status
	 * entries.
	 */
	public static final String PLUGIN_ID = "com.velrator.cdt.rx.ddsc.contentgen"; //$NON-NLS-1$

	/**
	 * Private Constructor.
	 */
	private BundleUtils() {
		// Do nothing
	}

	/**
	 * Log a {@code status} entity.
	 * 
	 * @param status the status entity to be logged
	 */
	public static void log(IStatus status) {
		// The log is looked up from the bundle that loaded this class, so entries are attributed
		// to this plug-in.
		Platform.getLog(BundleUtils.class).log(status);
	}
}
