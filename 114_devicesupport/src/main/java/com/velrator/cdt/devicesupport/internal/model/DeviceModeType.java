/*
 * Holds one mode type of a device, built by Jackson: its id comes from the map key and its modes
 * from the "modes" JSON object, keyed by mode id, for lookup by id or as a list.
 */
package com.velrator.cdt.devicesupport.internal.model;

import com.fasterxml.jackson.annotation.JsonManagedReference;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.velrator.cdt.devicesupport.devicedb.IDeviceMode;
import com.velrator.cdt.devicesupport.devicedb.IDeviceModeType;
import com.velrator.cdt.devicesupport.json.annotations.JsonMapKey;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Optional;

import org.eclipse.jdt.annotation.NonNull;

public class DeviceModeType extends AbstractDeviceChild implements IDeviceModeType {

	@JsonMapKey
	private String id;

	@JsonProperty("modes")
	@JsonManagedReference("modetype-mode")
	private LinkedHashMap<String, @NonNull DeviceMode> modes = new LinkedHashMap<>();

	/** For Jackson's use only */
	protected DeviceModeType() {
	}

	public @NonNull Optional<@NonNull IDeviceMode> getMode(String id) {
		// An unknown id gives an empty Optional, not null.
		return Optional.ofNullable(modes.get(id));
	}

	public String getId() {
		return id;
	}

	public String getName() {
		// Always null.
		return null;
	}

	@Override
	public List<@NonNull IDeviceMode> getModes() {
		// A fresh list, so caller changes never reach the map.
		return new ArrayList<>(modes.values());
	}
}
