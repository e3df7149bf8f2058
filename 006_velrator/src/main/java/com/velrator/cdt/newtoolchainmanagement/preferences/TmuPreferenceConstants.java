package com.velrator.cdt.newtoolchainmanagement.preferences;

/**
 * Constant definitions for plug-in preferences
 */
public class TmuPreferenceConstants {

	/**
	 * Preference key whose default is set to true by TmuPreferenceInitializer.
	 */
	public static final String SCAN_ON_STARTUP = "toolchainManagement.enableScanOnStartup"; //$NON-NLS-1$
}
