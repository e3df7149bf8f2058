/*
 * Persists a device selection (family, device name, optional package and core, and a set of mode
 * ids) as attributes on one child element of a per-configuration CDT storage element, and reads it
 * back as an immutable ids object. Reads and writes both reach that element through getStore,
 * which works only for the MBS Configuration implementation with a configuration description;
 * otherwise nothing is read or written. An absent package or core is written as the empty string
 * and read back as absent. Modes are joined with "|" on write and split on read. A read yields
 * null unless both the device name and the family are present.
 */
package com.velrator.cdt.managedbuild.core.device;

import com.velrator.cdt.devicesupport.devicedb.IDeviceConfigurationIds;
import com.velrator.cdt.managedbuild.core.internal.utils.RMBuildPluginUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICStorageElement;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.internal.core.Configuration;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Stores device configuration ids into an MBS configuration.
 */
public class DeviceConfigurationStore {
	private static final String ATTR_MODES = "modes"; //$NON-NLS-1$
	private static final String ATTR_CORE = "core"; //$NON-NLS-1$
	private static final String ATTR_PACKAGE = "package"; //$NON-NLS-1$
	private static final String ATTR_FAMILY = "family"; //$NON-NLS-1$
	private static final String ATTR_DEVICE = "device"; //$NON-NLS-1$
	/**
	 * Passed to getStorage with the create flag set, so the storage element is made on first
	 * access, even by a read.
	 */
	private static final String STORAGE_ID = "com.velrator.cdt.managedbuild.core.deviceConfiguration";
	private static final String ELEM_OPTION = "deviceConfiguration";
	/**
	 * Written in place of an absent package or core id; on read, an attribute equal to it or blank
	 * is treated as absent, so it round-trips as an empty Optional.
	 */
	private static final String DEFAULT_VALUE = "";

	/**
	 * Read-only snapshot of what was stored; only getDeviceConfiguation creates one, after
	 * checking that family and device name are present.
	 */
	private static class StoredDeviceConfgurationIds implements IDeviceConfigurationIds {
		@NonNull
		private String family;
		@NonNull
		private String deviceName;
		@Nullable
		private String packageId;
		@NonNull
		private Set<@NonNull String> modeIds;
		@Nullable
		private String coreId;

		public StoredDeviceConfgurationIds(@NonNull String family, @NonNull String deviceName, @Nullable String packageId, @NonNull Set<@NonNull String> modeIds,
				@Nullable String coreId) {
			this.family = family;
			this.deviceName = deviceName;
			this.packageId = packageId;
			// Read-only view over the given set; getDeviceConfiguation passes a freshly built set
			// that nothing else holds.
			this.modeIds = Collections.unmodifiableSet(modeIds);
			this.coreId = coreId;
		}

		@Override
		public @NonNull String getFamily() {
			return family;
		}

		@Override
		public @NonNull String getDeviceName() {
			return deviceName;
		}

		@Override
		public @NonNull Optional<@NonNull String> getPackageId() {
			return Optional.ofNullable(packageId);
		}

		@NonNull
		@Override
		public Set<@NonNull String> getModeIds() {
			return modeIds;
		}

		@NonNull
		@Override
		public Optional<@NonNull String> getCoreId() {
			return Optional.ofNullable(coreId);
		}
	}

	private DeviceConfigurationStore() {
	}

	/**
	 * Returns null in three cases: the configuration is not the MBS Configuration implementation,
	 * it has no description, or getStorage throws. The first and last cases are logged; a missing
	 * description is not.
	 */
	private static ICStorageElement getStore(@NonNull IConfiguration config) {
		if (config instanceof Configuration) {
			Configuration cfgImpl = (Configuration) config;
			ICConfigurationDescription configDesc = (cfgImpl).getConfigurationDescription();
			if (configDesc != null) {
				try {
					return configDesc.getStorage(STORAGE_ID, true);
				} catch (CoreException e) {
					RMBuildPluginUtils.logException("Error getting storage for DeviceConfigurationStore", e);
				}
			}
		} else {
			Platform.getLog(RMBuildPluginUtils.getBundle())
					.log(new Status(IStatus.ERROR, "com.velrator.cdt.managedbuild.core", "DeviceConfigurationStore requires MBS Configuration"));
		}
		return null;
	}

	/**
	 * Returns the existing deviceConfiguration child or appends a new one, so writes reuse a
	 * single element; null only when no storage is available.
	 */
	private static ICStorageElement getOrCreateOption(@NonNull IConfiguration config) {
		ICStorageElement store = getStore(config);
		if (store != null) {
			ICStorageElement option = getOption(config);
			if (option == null) {
				option = store.createChild(ELEM_OPTION);
			}
			return option;
		}
		return null;
	}

	/**
	 * Uses only the first matching child; any further children with the same name are ignored.
	 */
	private static ICStorageElement getOption(@NonNull IConfiguration config) {
		ICStorageElement store = getStore(config);
		if (store != null) {
			ICStorageElement[] elements = store.getChildrenByName(ELEM_OPTION);
			if (elements.length > 0) {
				return elements[0];
			}
		}
		return null;
	}

	/**
	 * Missing, blank and empty attributes all read as null; for example, a value of "  " returns
	 * null.
	 */
	@Nullable
	public static String getNullableAttribute(@NonNull ICStorageElement option, @NonNull String id) {
		String value = option.getAttribute(id);
		if (value == null || value.isBlank() || DEFAULT_VALUE.equals(value)) {
			return null;
		}
		return value;
	}

	/**
	 * The pipe is escaped because split takes a regex; "a|b|a" gives {a, b}. A missing or blank
	 * value gives an empty set that the caller may modify.
	 */
	@NonNull
	public static Set<@NonNull String> getSetAttribute(@NonNull ICStorageElement option, @NonNull String id) {
		@NonNull
		Set<@NonNull String> toReturn = new HashSet<>();

		String value = option.getAttribute(id);
		if (value != null && !value.isBlank() && !DEFAULT_VALUE.equals(value)) {
			Collections.addAll(toReturn, value.split("\\|"));
		}
		return toReturn;
	}

	@Nullable
	public static IDeviceConfigurationIds getDeviceConfiguation(@NonNull IConfiguration config) {
		ICStorageElement option = getOption(config);
		if (option != null) {
			String deviceName = getNullableAttribute(option, ATTR_DEVICE);
			String family = getNullableAttribute(option, ATTR_FAMILY);
			String packageId = getNullableAttribute(option, ATTR_PACKAGE);
			String core = getNullableAttribute(option, ATTR_CORE);
			Set<@NonNull String> modes = getSetAttribute(option, ATTR_MODES);
			// Package, core and modes may be absent, but device name and family are required;
			// without both, the stored data counts as no configuration.
			if (deviceName != null && family != null) {
				return new StoredDeviceConfgurationIds(family, deviceName, packageId, modes, core);
			}
		}
		return null;
	}

	/**
	 * Overwrites all five attributes each time, so an absent package or core clears any earlier
	 * value; does nothing if no storage is available.
	 */
	public static void setDeviceConfiguration(@NonNull IConfiguration config, @NonNull IDeviceConfigurationIds value) {
		ICStorageElement option = getOrCreateOption(config);
		if (option != null) {
			option.setAttribute(ATTR_DEVICE, value.getDeviceName());
			option.setAttribute(ATTR_FAMILY, value.getFamily());
			option.setAttribute(ATTR_PACKAGE, value.getPackageId().orElse(DEFAULT_VALUE));
			option.setAttribute(ATTR_CORE, value.getCoreId().orElse(DEFAULT_VALUE));
			// An empty mode set is stored as "", which getSetAttribute reads back as an empty set.
			option.setAttribute(ATTR_MODES, String.join("|", value.getModeIds()));
		}
	}
}
