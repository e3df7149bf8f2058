/*
 * Holds the plug-in identifier that the RX toolchain settings use when they report unsupported
 * operations.
 */
package com.velrator.cdt.rx.ddsc.external;

public class BundleUtils {
	public static final String PLUGIN_ID = "com.velrator.cdt.rx.ddsc.external"; //$NON-NLS-1$

	private BundleUtils() {
	}
}
