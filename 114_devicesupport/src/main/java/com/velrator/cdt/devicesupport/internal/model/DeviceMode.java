/*
 * Represents one mode within a device mode type, with a display name and an optional device-name
 * suffix. The mode type, and through it the device, come from the "modetype-mode" back reference.
 */
package com.velrator.cdt.devicesupport.internal.model;

import com.fasterxml.jackson.annotation.JsonBackReference;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.velrator.cdt.devicesupport.devicedb.IDevice;
import com.velrator.cdt.devicesupport.devicedb.IDeviceMode;
import com.velrator.cdt.devicesupport.devicedb.IDeviceModeType;
import com.velrator.cdt.devicesupport.json.annotations.JsonMapKey;

import java.util.Objects;
import java.util.Optional;

import org.eclipse.jdt.annotation.NonNull;

public class DeviceMode implements IDeviceMode {

	@JsonBackReference("modetype-mode")
	private DeviceModeType modeType;

	@JsonMapKey
	private String modeId;

	@JsonProperty("displayName")
	private String displayName;
	@JsonProperty("deviceNameSuffix")
	private String deviceNameSuffix;

	protected DeviceMode() {
	}

	@Override
	public String getModeId() {
		return modeId;
	}

	@Override
	public String getId() {
		// Builds the qualified id: type "boot" and mode "fast" give "boot.fast", the form that
		// Device.getMode splits apart.
		return modeType.getId() + "." + modeId;
	}

	@Override
	public @NonNull String getName() {
		// Falls back to the literal "ERROR" when the JSON had no displayName, so callers always
		// get a non-null name.
		return (displayName != null) ? displayName : "ERROR";
	}

	@Override
	public @NonNull Optional<@NonNull String> getDeviceNameSuffix() {
		return Optional.ofNullable(deviceNameSuffix);
	}

	@Override
	public IDeviceModeType getModeType() {
		return Objects.requireNonNull(modeType, "Object not created by Jackson");
	}

	@Override
	public IDevice getDevice() {
		return modeType.getDevice();
	}

}
