/*
 * Holds the condition-checking message strings for this package. Eclipse NLS fills the public
 * static String fields from the bundle named by BUNDLE_NAME when the class is first loaded. Each
 * field name must match a key in that bundle.
 */
package com.velrator.cdt.ddsc.packscore.conditions;

import org.eclipse.osgi.util.NLS;

/**
 * Strings for messages
 *
 */
public class Messages extends NLS {
	/**
	 * Resolved as a properties bundle named "messages" in this package.
	 */
	private static final String BUNDLE_NAME = "com.velrator.cdt.ddsc.packscore.conditions.messages"; //$NON-NLS-1$

	/**
	 * Assigned by NLS.initializeMessages in the static block, never by code in this class.
	 */
	public static String Conditions_MultipleComponentVersions;

	public static String Conditions_RequiredComponentMissingOfSet;
	public static String Conditions_RequiredComponentMissing;

	public static String Conditions_IncompatibleDeviceFamily;
	public static String Conditions_IncompatibleDeviceSubFamily;
	public static String Conditions_IncompatibleDeviceVariant;
	public static String Conditions_IncompatibleDeviceVendor;
	public static String Conditions_IncompatibleDeviceName;
	public static String Conditions_IncompatibleDeviceNameStartingWith;
	public static String Conditions_IncompatibleDeviceCore;
	public static String Conditions_IncompatibleToolchain;
	public static String Conditions_UnmatchedOptionDFPU;
	public static String Conditions_UnmatchedOptionDMPU;
	public static String Conditions_UnmatchedOptionEndian;
	public static String Conditions_UnmatchedOptionDTZ;
	public static String Conditions_UnmatchedOptionSecure;
	public static String Conditions_UnmatchedOptionDSP;
	public static String Conditions_UnmatchedOptionPName;

	public static String Conditions_UnrecognisedConditionAtttribute;

	public static String Conditions_Requires;
	public static String Conditions_IsNotCompatibleWith;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private because the class only serves its static fields.
	 */
	private Messages() {
	}
}
