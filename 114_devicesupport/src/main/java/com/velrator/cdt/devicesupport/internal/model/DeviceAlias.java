package com.velrator.cdt.devicesupport.internal.model;

import com.velrator.cdt.devicesupport.json.annotations.JsonMapKey;

/**
 * Representation of a device alias in the object tree to allow Jackson to map
 * from the alias to the real device name
 */
public class DeviceAlias {

	/**
	 * The alias name is filled in from the map key in deviceAliases.
	 */
	@JsonMapKey
	private String aliasName;

	protected DeviceAlias() {
	}

}
