/*
 * Holds the localized strings for the toolchain selection UI. The static block has NLS fill each
 * public static field from the messages bundle entry whose key equals the field name, so a field
 * and its key must be renamed together.
 */
package com.velrator.cdt.ddsc.projectwizard.pages.ui.toolchains;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.velrator.cdt.ddsc.projectwizard.pages.ui.toolchains.messages"; //$NON-NLS-1$

	public static String ToolchainSelection_NoToolchainSelected;
	public static String ToolchainSelection_NoToolchainsAvailable;
	public static String ToolchainSelection_NoToolchainVersionSelected;
	public static String ToolchainSelection_FetchingData;
	public static String ToolchainSelection_VersionPredefined;
	public static String ToolchainSelection_Label_Toolchains;
	public static String ToolchainSettingsComposite_ManageToolchainsLink;
	

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
