package com.velrator.cdt.devicesupport.internal.model;

import com.fasterxml.jackson.annotation.JsonBackReference;
import com.velrator.cdt.devicesupport.devicedb.IDevice;
import com.velrator.cdt.devicesupport.devicedb.IDeviceChild;

import java.util.Objects;

/**
 * Abstract class that makes it easier for child objects like cores and pinouts to link
 * up the tree again.
 */
public abstract class AbstractDeviceChild implements IDeviceChild {

	@JsonBackReference("device-child")
	private Device device;

	protected AbstractDeviceChild() {
	}

	@Override
	public IDevice getDevice() {
		// The back-reference is only set when Jackson deserialises the parent Device, so an
		// instance built any other way fails here.
		return Objects.requireNonNull(device, "Object not created by Jackson");
	}

}
