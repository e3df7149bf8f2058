/*
 * Jackson-bound model of one device peripheral entry in the mapping JSON: its name, virtualization
 * and filter, pin filter and driver lists, with unknown JSON keys ignored. Each list getter
 * returns a copy, or null when that key was absent.
 */
package com.velrator.cdt.ddsc.r365.sdm.support;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DevicePeripheral {
	@JsonProperty("name")
	private String name;
	@JsonProperty("virtualization")
	private String virtualization;
	@JsonProperty("deviceDrivers")
	private List<String> deviceDrivers;
	@JsonProperty("filter")
	private List<String> filter;
	@JsonProperty("pinFilter")
	private List<String> pinFilter;

	public String getName() {
		return name;
	}

	public String getVirtualization() {
		return virtualization;
	}

	public List<String> getDeviceDrivers() {
		// Null passes through here; SdmPeripheralLookUpProperty turns a null list into an empty
		// one.
		return deviceDrivers != null ? new ArrayList<>(deviceDrivers) : null;
	}

	public List<String> getFilter() {
		return filter != null ? new ArrayList<>(filter) : null;
	}

	public List<String> getPinFilter() {
		return pinFilter != null ? new ArrayList<>(pinFilter) : null;
	}
}
