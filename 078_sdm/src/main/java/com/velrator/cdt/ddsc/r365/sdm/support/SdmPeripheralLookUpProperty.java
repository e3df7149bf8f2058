package com.velrator.cdt.ddsc.r365.sdm.support;

import java.util.ArrayList;
import java.util.List;

/**
 * Support class for the peripheral mapping data. Will combine details from all device peripheral entries
 * on the JSON, in order for a module to be queried on its relevance to each peripheral.
 */
public class SdmPeripheralLookUpProperty {
	private final String id;
	private final String virtualization;
	private final List<String> filters;
	private final List<String> pinFilters;
	private final List<String> driverIds;

	public SdmPeripheralLookUpProperty(String id, List<String> filters, List<String> pinFilters,
			List<String> driverIds, String virtualization) {
		this.id = id;
		// Null lists become empty immutable copies, so getters never return null.
		this.filters = filters != null ? List.copyOf(filters) : List.of();
		this.pinFilters = pinFilters != null ? List.copyOf(pinFilters) : List.of();
		this.driverIds = driverIds != null ? List.copyOf(driverIds) : List.of();
		this.virtualization = virtualization;
	}

	public String getId() {
		return id;
	}

	public String getVirtualization() {
		return virtualization;
	}

	public List<String> getFilters() {
		return new ArrayList<>(filters);
	}

	public List<String> getPinFilters() {
		return new ArrayList<>(pinFilters);
	}

	public List<String> getDriverIds() {
		return new ArrayList<>(driverIds);
	}
}
