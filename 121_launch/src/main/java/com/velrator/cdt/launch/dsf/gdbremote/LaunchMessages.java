package com.velrator.cdt.launch.dsf.gdbremote;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The texts of the download module dialog, read by key from LaunchMessages.properties.
 */
public class LaunchMessages {

	private static final String BUNDLE_NAME = "com.velrator.cdt.launch.dsf.gdbremote.LaunchMessages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private LaunchMessages() {
	}

	/** The text of the key; "!key!" when the bundle has none. */
	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
