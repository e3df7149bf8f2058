/* Stand-in for Eclipse CDT's GDB hardware debugging core messages (org.eclipse.cdt.debug.gdbjtag.core.Messages): the texts of its resource bundle
 * (Messages.properties beside it). Only the members that are called. */
package org.eclipse.cdt.debug.gdbjtag.core;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle("org.eclipse.cdt.debug.gdbjtag.core.Messages"); //$NON-NLS-1$

	private Messages() {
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
