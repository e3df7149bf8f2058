package com.velrator.liteuimode.preferences;

import org.eclipse.osgi.util.NLS;

/**
 * Holds the localized texts of the Lite UI mode preference page, filled by field name from the
 * message bundle.
 */
public class Messages extends NLS {

	private static final String BUNDLE_NAME = "com.velrator.liteuimode.preferences.messages"; //$NON-NLS-1$

	/**
	 * Lite UI mode Preference Page title
	 */
	public static String liteUIModePage;
	/**
	 * Label text for Lite UI Mode
	 */
	public static String liteUIModeLabelText;
	/**
	 * Check box text for Lite UI Mode
	 */
	public static String liteUIModeCheckboxText;


	static {

		// Fills the public static fields from the bundle when the class loads; a key missing from
		// the bundle leaves its field with a placeholder text.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
