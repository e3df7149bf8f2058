/* Stand-in for Eclipse CDT's org.eclipse.cdt.core.parser.util.CharArrayUtils: helpers on char arrays. Only the members that are called. */
package org.eclipse.cdt.core.parser.util;

public class CharArrayUtils {

	private CharArrayUtils() {
	}

	/** Whether str begins with the characters of prefix. */
	public static boolean startsWith(char[] str, String prefix) {
		if (str.length < prefix.length()) {
			return false;
		}
		for (int i = 0; i < prefix.length(); i++) {
			if (str[i] != prefix.charAt(i)) {
				return false;
			}
		}
		return true;
	}
}
