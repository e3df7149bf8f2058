/* Stand-in for Eclipse CDT's DSF-GDB launching messages (org.eclipse.cdt.dsf.gdb.launching.LaunchMessages): the texts of its resource bundle
 * (LaunchMessages.properties beside it). Only the members that are called. */
package org.eclipse.cdt.dsf.gdb.launching;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class LaunchMessages {

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle("org.eclipse.cdt.dsf.gdb.launching.LaunchMessages"); //$NON-NLS-1$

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
