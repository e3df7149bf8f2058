/*
 * Serves as a base for tool-specific device data read by Jackson; the owning Device is not read
 * from JSON but injected through Jackson's injectable values, and subclasses reach it via
 * getDevice.
 */
package com.velrator.cdt.devicesupport.model;

import com.fasterxml.jackson.annotation.JacksonInject;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.velrator.cdt.devicesupport.devicedb.IDevice;
import com.velrator.cdt.devicesupport.devicedb.IDeviceToolData;
import com.velrator.cdt.devicesupport.internal.model.Device;

@JsonIgnoreProperties
public abstract class AbstractDeviceToolData implements IDeviceToolData {

	@JacksonInject
	private Device device;

	/** For Jackson's use only */
	protected AbstractDeviceToolData() {
	}

	public IDevice getDevice() {
		return device;
	}
}
