/* Stand-in for the maker's hardware debug component (com.velrator.hardwaredebug.utils): DebugOptionUtils builds
 * the options of a GDB server command line. Only the members that are called. */
package com.velrator.hardwaredebug.utils;

public final class DebugOptionUtils {

	private DebugOptionUtils() {
	}

	/** One argument: the value after a separating space, quoted when it holds white space; "" for no value. */
	public static String buildArg(String value) {
		return buildArg(" ", value); //$NON-NLS-1$
	}

	/** The option: the prefix (e.g. " -uSyncMode=") and the value, quoted when it holds white space, after a space
	 * when the prefix has none (the options are appended one after another); "" for no value. */
	public static String buildArg(String prefix, String value) {
		if (value == null || value.isEmpty()) {
			return ""; //$NON-NLS-1$
		}
		if (value.chars().anyMatch(Character::isWhitespace) && !value.startsWith("\"")) { //$NON-NLS-1$
			value = "\"" + value + "\""; //$NON-NLS-1$ //$NON-NLS-2$
		}
		return (prefix.isEmpty() || !Character.isWhitespace(prefix.charAt(0)) ? " " : "") + prefix + value; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
