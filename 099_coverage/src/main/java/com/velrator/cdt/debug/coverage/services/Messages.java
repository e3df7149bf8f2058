/*
 * Loads the localized strings of the coverage services package; when the class is first used, NLS
 * fills each public static field from the key of the same name in this package's messages bundle.
 */
package com.velrator.cdt.debug.coverage.services;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.velrator.cdt.debug.coverage.services.messages"; //$NON-NLS-1$
	public static String DSFCoverageServicesManager_0;
	public static String DSFCoverageServicesManager_1;
	public static String DSFCoverageServicesManager_2;
	public static String DSFCoverageServicesManager_3;
	public static String DSFCoverageServicesManager_4;
	public static String StackManager_0;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
