package com.velrator.cdt.launch.dsf;

import com.velrator.commons.util.CommonUtil;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.jdt.annotation.NonNull;

/**
 *
 * @deprecated
 *
 */
@Deprecated(forRemoval = true)
public class Messages {

	/**
	 * Loaded once at class initialisation; a missing bundle makes the class unusable.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle("com.velrator.cdt.launch.dsf.messages"); //$NON-NLS-1$

	/**
	 * This gets the Message through the key provided by calling a method
	 * 
	 * @param key
	 *            Key from Message properties
	 * @return the message, or the key enclosed in '!' if it is missing
	 */
	public static @NonNull String getString(final String key) {
		try {
			return CommonUtil.assertNotNull(RESOURCE_BUNDLE.getString(key));
		} catch (MissingResourceException e) {
			// A missing key yields the key wrapped in exclamation marks, so gaps show up in the UI
			// instead of throwing.
			return '!' + key + '!';
		}
	}

}
