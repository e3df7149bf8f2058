package com.velrator.cdt.devicesupport.internal.model;

import com.velrator.cdt.devicesupport.devicedb.IDevice;
import com.velrator.cdt.devicesupport.devicedb.IDeviceList;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

import org.eclipse.jdt.annotation.NonNull;

/**
 * Wrapper around a list of device lists which joins them all
 * up. The first one that has the device being queried has priority.
 */
public class CompositeDeviceList implements IDeviceList {

	/**
	 * Insertion order sets the priority, so the list that is added first wins on name lookups.
	 */
	private List<@NonNull IDeviceList> contents = new ArrayList<>();
	private @NonNull String family;

	public CompositeDeviceList(@NonNull String family) {
		this.family = family;
	}

	/**
	 * Add a list of devices
	 * @param toAdd
	 */
	public void add(@NonNull IDeviceList toAdd) {
		contents.add(toAdd);
	}

	@Override
	public @NonNull Optional<@NonNull IDevice> getDevice(String name) {
		for (IDeviceList list : contents) {
			Optional<@NonNull IDevice> found = list.getDevice(name);
			if (found.isPresent()) {
				return found;
			}
		}
		return Optional.empty();
	}

	@Override
	public List<@NonNull IDevice> getMatching(@NonNull Predicate<IDevice> predicate) {
		// Unlike getDevice, this does not remove duplicates; a device in several lists shows up
		// once for each list.
		return contents.stream().flatMap(l -> l.getMatching(predicate).stream()).toList();
	}

	@Override
	public @NonNull String getFamily() {
		return family;
	}

}
