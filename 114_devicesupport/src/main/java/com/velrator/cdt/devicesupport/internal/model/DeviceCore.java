/*
 * Represents a core of a device: an id marked @JsonMapKey and a name read from "displayName", with
 * the owning device reached through the back reference inherited from AbstractDeviceChild.
 */
package com.velrator.cdt.devicesupport.internal.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.velrator.cdt.devicesupport.devicedb.IDeviceCore;
import com.velrator.cdt.devicesupport.json.annotations.JsonMapKey;

/**
 * Representation of a core in a device.
 */
public class DeviceCore extends AbstractDeviceChild implements IDeviceCore {

	@JsonMapKey
	private String coreId;
	@JsonProperty("displayName")
	private String displayName;

	protected DeviceCore() {
	}

	@Override
	public String getCoreId() {
		return coreId;
	}

	@Override
	public String getDisplayName() {
		return displayName;
	}

}
