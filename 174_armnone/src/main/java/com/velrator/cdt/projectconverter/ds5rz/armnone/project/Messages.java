package com.velrator.cdt.projectconverter.ds5rz.armnone.project;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.osgi.util.NLS;

/**
 * 
 * Multiple Languages Support
 * 
 */
public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.velrator.cdt.projectconverter.ds5rz.armnone.project.messages"; //$NON-NLS-1$

	private Messages() {
	}

	/**
	 * These fields are filled by NLS from the bundle named above; each field name must match a key
	 * in that file.
	 */
	public static String HEADING_DECORATE_START;
	public static String HEADING_DECORATE_END;

	public static String DS5ProjectConverter_ConfigCreated;
	public static String DS5ProjectConverter_ManagedProject;
	public static String DS5ProjectConverter_PrjConvertSuccesfully;
	public static String DS5ProjectConverter_PrjPersisted;
	public static String BUILD_VARIABLES;
	public static String BUILD_VARIABLES_Message;
	public static String HEADING_DECORATE_END1;
	
	/**
	 * RESOURCE_BUNDLE variable
	 */
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(BUNDLE_NAME);

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Gets string from the resource bundle. If it is there then returns the
	 * string, otherwise returns the key enclosed in '!'.
	 * 
	 * @param key
	 *            key for message box
	 * @return string
	 */
	public static String getString(String key) {
		try {
			// Missing keys are returned as "!key!" rather than thrown, so an absent translation
			// shows up visibly in the UI.
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}

	/**
	 * Format the message 
	 * @param key key for message
	 * @param arg string value for replacing
	 * @return formatted string
	 */
	public static String getFormattedString(String key, String[] arg) {
		// The looked-up pattern is filled by MessageFormat, so "{0}" in the bundle text takes
		// arg[0].
		return MessageFormat.format(getString(key), arg);
	}

}
