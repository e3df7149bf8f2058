/* Stand-in for Eclipse CDT's managed build messages (org.eclipse.cdt.managedbuilder.internal.core.ManagedMakeMessages):
 * gives the message text of a key; this stand-in has no message bundle, so the key itself. */
package org.eclipse.cdt.managedbuilder.internal.core;

public class ManagedMakeMessages {
	public static String getResourceString(String key) {
		return key;
	}
}
