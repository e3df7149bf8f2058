/*
 * Jackson-bound root of the mapping JSON, holding its "peripherals" array and ignoring unknown
 * keys.
 */
package com.velrator.cdt.ddsc.r365.sdm.support;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PeripheralMapping {
	@JsonProperty("peripherals")
	private List<Peripheral> peripheral;

	public List<Peripheral> getPeripherals() {
		// Null when the array is absent, unlike Peripheral's list getter.
		return peripheral != null ? new ArrayList<>(peripheral) : null;
	}
}
