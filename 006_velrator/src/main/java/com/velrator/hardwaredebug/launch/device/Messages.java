/*
 * NLS message holder whose public static String fields are filled from a properties bundle when
 * the class loads, matching each field to the key with the same name.
 */
package com.velrator.hardwaredebug.launch.device;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * This is a base name resolved against messages.properties files in this package; a locale
	 * suffix selects a translated variant.
	 */
	private static final String BUNDLE_NAME = "com.velrator.hardwaredebug.launch.device.messages"; //$NON-NLS-1$
	public static String GDBServerContributionFactory_DebugServerId_Msg1;
	public static String GDBServerContributionFactory_DebugServerId_Msg2;
	public static String GDBServerContributionFactory_DebugServerName_Msg1;
	public static String GDBServerContributionFactory_DebugServerName_Msg2;
	public static String GDBServerContributionFactory_MissingRequiredAttribute_Msg;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
