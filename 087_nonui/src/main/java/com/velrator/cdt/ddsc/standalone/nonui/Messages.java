/*
 * Holds the localized text for the standalone command line operations as public static String
 * fields. The static initializer runs NLS.initializeMessages, which fills each field from the
 * bundle entry whose key matches the field name.
 */
package com.velrator.cdt.ddsc.standalone.nonui;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

	/**
	 * Resolves to a "messages" properties bundle in this class's own package, so the bundle file
	 * must stay beside this class if the package is renamed.
	 */
	private static final String BUNDLE_NAME = Messages.class.getPackageName() + ".messages"; //$NON-NLS-1$

	// Prevent instantiation
	private Messages() {
	}

	/**
	 * Used as a MessageFormat pattern by StandaloneDeviceFamilyHolder, with the set of known
	 * families as argument 0.
	 */
	public static String StandaloneApplication_DeviceFamilySelectionIsNotProvided;

	public static String StandaloneOperations_Error_NotSolutionProject;
	public static String StandaloneOperations_Error_ProjectSettingsLoadFailed;
	public static String StandaloneOperations_Error_ContentGenFailed;
	public static String StandaloneOperations_Error_SmartBundleGenFailed;
	public static String StandaloneOperations_Error_PartitionGenFailed;
	public static String StandaloneOperations_Info_ComponentsChanged;
	public static String StandaloneOperations_Monitor_GeneratingProjectContent;
	public static String StandaloneOperations_Monitor_GeneratingSmartBundle;
	public static String StandaloneOperations_Error_ConfigFileNotFound;
	public static String StandaloneOperations_Error_ExecutableFileNotFound;
	public static String StandaloneOperations_Error_FspVersionNotFound;

	static {
		// Initialize resource bundle.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
