/*
 * Holds localized preference page labels, which NLS fills at class load from the messages bundle
 * in this package by matching each static field name to a key.
 */
package com.velrator.cdt.newtoolchainmanagement.ui.preferences;

import org.eclipse.osgi.util.NLS;

/**
 * Internal strings cache for the preferences UI.
 */
public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.velrator.cdt.newtoolchainmanagement.ui.preferences.messages"; //$NON-NLS-1$

	private Messages() {
	}

	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
	
	public static String TmuPreferencePage_DisableNoToolchainWarning_Label;
	public static String TmuPreferencePage_ScanOnStartup_Label;
	
}
