/*
 * Deserialised form of one family's device file: the family name, devices keyed in file order, and
 * an alias map. Through the "devicelist-device" managed reference, Jackson sets each Device's back
 * reference to this list, and Device reads its family from it.
 */
package com.velrator.cdt.devicesupport.internal.model;

import com.fasterxml.jackson.annotation.JsonManagedReference;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.velrator.cdt.devicesupport.devicedb.IDevice;
import com.velrator.cdt.devicesupport.devicedb.IDeviceList;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Predicate;

import org.eclipse.jdt.annotation.NonNull;

/**
 * Device list object for Jackson to deserialise into. Contains a list of
 * devices and their aliases.
 */
public class DeviceList implements IDeviceList {

	@JsonProperty("family")
	private String family;
	@JsonProperty(value = "devices")
	@JsonManagedReference("devicelist-device")
	private LinkedHashMap<String, Device> devices;
	@JsonProperty("deviceAliases")
	private LinkedHashMap<String, DeviceAlias> aliases;

	protected DeviceList() {
	}

	@Override
	public String getFamily() {
		return Objects.requireNonNull(family, "DeviceList object deserialised incorrectly");
	}

	@Override
	public @NonNull Optional<@NonNull IDevice> getDevice(@NonNull String name) {
		// The lookup is by exact key in the devices map; a name that is not present gives an empty
		// Optional.
		if (devices.containsKey(name)) {
			return Optional.ofNullable(devices.get(name));
		}
		return Optional.ofNullable(devices.get(name));
	}

	@Override
	public List<@NonNull IDevice> getMatching(@NonNull Predicate<IDevice> predicate) {
		// Devices are filtered in file order; the cast only widens Device to IDevice for the
		// returned list.
		return devices.values().stream().filter(predicate).map(IDevice.class::cast).toList();
	}

}
