package com.velrator.hardwaredebug.ui;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Localized strings of the hardware debug UI, read from the messages properties file of this
 * package.
 */
public class Messages {
	private static final String BUNDLE_NAME = "com.velrator.hardwaredebug.ui.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	/** The string for the key; the key between '!' marks when it is missing. */
	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
