/* Stand-in for the maker's commons component (com.velrator.commons.util): HashcodeUtil. Only the members that are
 * called. */
package com.velrator.commons.util;

import java.util.Arrays;

public final class HashcodeUtil {

	private HashcodeUtil() {
	}

	/** The hash code of the values together. */
	public static int combinedHashCode(Object... values) {
		return Arrays.hashCode(values);
	}
}
