/*
 * Declares the localized strings for the toolchain settings panel; when the class loads, NLS fills
 * each public static String field from the message bundle named by BUNDLE_NAME.
 */
package com.velrator.cdt.build.cmake.ui.internal;

import org.eclipse.osgi.util.NLS;

/**
 * Message strings used by the CMake UI.
 *
 */
public class CMakeUIMessages extends NLS {
	/**
	 * Base name of the properties bundle; NLS looks up each value by the name of the matching
	 * field below.
	 */
	private static final String BUNDLE_NAME = "com.velrator.cdt.build.cmake.ui.internal.cmakeuimessages"; //$NON-NLS-1$

	/**
	 * The constructor.
	 */
	private CMakeUIMessages() {}

	public static String RToolchainSettingsComposite_Label_ToolchainType;
	public static String RToolchainSettingsComposite_Label_ToolchainVersion;
	public static String RToolchainSettingsComposite_Group_ToolchainSettings;

	public static String RToolchainSettingsComposite_Error_UnableToInit;
	public static String RToolchainSettingsComposite_Label_ManageToolchains;
	public static String RToolchainSettingsComposite_restartWarningLabel;
	public static String RToolchainSettingsComposite_restartWarningTitle;
	

	static {
		// initializing the message-string resources.
		NLS.initializeMessages(BUNDLE_NAME, CMakeUIMessages.class);
	}
}
