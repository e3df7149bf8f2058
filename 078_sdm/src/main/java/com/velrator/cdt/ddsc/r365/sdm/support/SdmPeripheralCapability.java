/*
 * Groups under one device peripheral name the lookup properties built from the mapping, kept in
 * insertion order and exposed read-only.
 */
package com.velrator.cdt.ddsc.r365.sdm.support;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class SdmPeripheralCapability {

	private final String id;
	private Set<SdmPeripheralLookUpProperty> lookUpProperties;

	public SdmPeripheralCapability(String id) {
		this.id = id;
		lookUpProperties = new LinkedHashSet<>();
	}

	public String getId() {
		return id;
	}

	public void addLookUpProperty(SdmPeripheralLookUpProperty property) {
		// SdmPeripheralLookUpProperty defines no equals, so each new instance is kept even when
		// its fields match another.
		lookUpProperties.add(property);
	}

	public Set<SdmPeripheralLookUpProperty> getLookUpProperties() {
		return Collections.unmodifiableSet(lookUpProperties);
	}
}
