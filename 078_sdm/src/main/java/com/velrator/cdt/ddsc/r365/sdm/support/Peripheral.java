/*
 * Jackson-bound model of one generic peripheral entry, pairing its generic name with the device
 * peripherals it maps to; unknown JSON keys are ignored.
 */
package com.velrator.cdt.ddsc.r365.sdm.support;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Peripheral {
	@JsonProperty("genericPeripheral")
	private String genericPeripheral;
	@JsonProperty("devicePeripherals")
	private List<DevicePeripheral> devicePeripherals;

	public String getGenericPeripheral() {
		return genericPeripheral;
	}

	/**
	 * This returns a copy, or an empty list when devicePeripherals is absent.
	 */
	public List<DevicePeripheral> getDevicePeripherals() {
		// The empty list lets the conversion loop iterate without a null check.
		return devicePeripherals == null ? new ArrayList<>() : new ArrayList<>(devicePeripherals);
	}
}
