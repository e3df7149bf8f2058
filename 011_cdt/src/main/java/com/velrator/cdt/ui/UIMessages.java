package com.velrator.cdt.ui;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texts of the project wizards and import/export pages, read by key from the properties file
 * {@code com/velrator/cdt/ui/UIMessages.properties}.
 */
public final class UIMessages {

	private static final String BUNDLE_NAME = "com.velrator.cdt.ui.UIMessages"; //$NON-NLS-1$

	private static ResourceBundle resourceBundle;

	private UIMessages() {
	}

	/**
	 * The text under the key; the key framed by '!' when the key (or the properties file) is
	 * missing, so that a missing text shows in the page instead of breaking it.
	 */
	public static synchronized String getString(String key) {
		try {
			if (resourceBundle == null) {
				resourceBundle = ResourceBundle.getBundle(BUNDLE_NAME);
			}
			return resourceBundle.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}

	/** The text under the key with its {0}, {1} ... replaced by the arguments. */
	public static String getFormattedString(String key, String[] args) {
		return java.text.MessageFormat.format(getString(key), (Object[]) args);
	}
}
