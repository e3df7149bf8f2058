/*
 * Holds five optional device properties (series, group, pin count, architecture and legacy debug
 * device name) that are filled from JSON and exposed as Optionals. Each field starts as null, so a
 * property missing from the JSON comes back as an empty Optional rather than null.
 */
package com.velrator.cdt.devicesupport.internal.model;

import com.velrator.cdt.devicesupport.devicedb.ICommonDeviceProperties;

import java.util.Optional;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Implementation for CDT's built-in providers that loads all the properties
 * from a JSON file
 */
public class CommonDeviceProperties implements ICommonDeviceProperties {

	@Nullable
	private String series = null;

	@Nullable
	private String group = null;

	@Nullable
	private Integer pinCount = null;

	@Nullable
	private String architecture = null;

	@Nullable
	private String legacyDebugDeviceName = null;

	/**
	 * The constructor is protected and sets nothing, so instances are built by Jackson or by
	 * subclasses.
	 */
	protected CommonDeviceProperties() {

	}

	@Override
	public @NonNull Optional<@NonNull String> getSeries() {
		if (series != null) {
			return Optional.of(series);
		}
		return Optional.empty();
	}

	@Override
	public @NonNull Optional<@NonNull String> getGroup() {
		if (group != null) {
			return Optional.of(group);
		}
		return Optional.empty();
	}

	@Override
	public @NonNull Optional<@NonNull Integer> getPinCount() {
		// The pin count is a boxed Integer so that a missing value can be told apart from zero; a
		// JSON value of 0 gives Optional.of(0).
		if (pinCount != null) {
			return Optional.of(pinCount);
		}
		return Optional.empty();
	}

	@Override
	public @NonNull Optional<@NonNull String> getArchitecture() {
		if (architecture != null) {
			return Optional.of(architecture);
		}
		return Optional.empty();
	}

	@Override
	public @NonNull Optional<@NonNull String> getLegacyDebugDeviceName() {
		if (legacyDebugDeviceName != null) {
			return Optional.of(legacyDebugDeviceName);
		}
		return Optional.empty();
	}

}
