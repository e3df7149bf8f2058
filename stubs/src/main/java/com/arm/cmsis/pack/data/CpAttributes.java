/* Stand-in for the CMSIS pack data model (com.arm.cmsis.pack.data): the attributes of a pack
 * description element, in document order. Only the members that are called. */
package com.arm.cmsis.pack.data;

import java.util.LinkedHashMap;
import java.util.Map;

public class CpAttributes {

	private final Map<String, String> attributes = new LinkedHashMap<>();

	public boolean hasAttributes() {
		return !attributes.isEmpty();
	}

	public String getAttribute(String key) {
		return attributes.get(key);
	}

	public void setAttribute(String key, String value) {
		attributes.put(key, value);
	}

	/** A copy of the attributes, in document order. */
	public Map<String, String> getAttributesAsMap() {
		return new LinkedHashMap<>(attributes);
	}
}
