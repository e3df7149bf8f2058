/*
 * An immutable triple naming a memory, one of its attributes and the value that overrides it,
 * built by BspContribution.createResourceOverride.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.bsp;

public class BspResourceOverride {
	private final String fMemory;
	private final String fAttribute;
	private final String fValue;

	public BspResourceOverride(
			String memory,
			String attribute,
			String value) {
		fMemory = memory;
		fAttribute = attribute;
		fValue = value;
	}

	public String getMemory() {
		return fMemory;
	}

	public String getAttribute() {
		return fAttribute;
	}

	public String getValue() {
		return fValue;
	}

}
