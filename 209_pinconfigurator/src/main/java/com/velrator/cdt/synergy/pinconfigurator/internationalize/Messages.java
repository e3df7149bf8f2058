/*
 * Holds the localized strings for the pin configurator pages. The static block has NLS fill each
 * public static String field from the bundle named by BUNDLE_NAME, matching field names to keys.
 */
package com.velrator.cdt.synergy.pinconfigurator.internationalize;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

	private static final String BUNDLE_NAME = "com.velrator.cdt.synergy.pinconfigurator.internationalize.messages"; //$NON-NLS-1$
	public static String PinPage_Name;
	public static String PinPage_Description;
	public static String PinPage_ShortName;
	public static String PinPage_SumaryDescription;

	public static String None_Option;
	public static String PinRecord_Header;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * The private constructor keeps this static-only holder from being instantiated.
	 */
	private Messages() {
	}
}
