package com.velrator.cdt.build.core.projectgenerator.devicedb;

import com.velrator.cdt.build.core.projectgenerator.IPGDevice;
import com.velrator.cdt.devicesupport.devicedb.IDeviceConfiguration;
import com.velrator.cdt.devicesupport.devicedb.IDeviceMode;

import java.util.Set;

import org.eclipse.jdt.annotation.NonNull;

/**
 * {@link IPGDevice} implementation that uses a Device DB device as the base of its record.
 *
 */
public class DdbPGDevice implements IPGDevice {

	private final @NonNull IDeviceConfiguration fDevice;

	/**
	 * Constructor.
	 *
	 * @param deviceReference Reference to DeviceDB device.
	 */
	public DdbPGDevice(@NonNull IDeviceConfiguration deviceReference) {
		fDevice = deviceReference;
	}

	@Override
	public @NonNull String getBuilderDeviceName() {
		return fDevice.getFullName();
	}

	@Override
	public @NonNull String getDebuggerDeviceName() {
		// A legacy debug name in the device properties takes priority; the mode-based name is
		// built only when it is absent.
		return fDevice.getProperties().getLegacyDebugDeviceName().orElseGet(this::getDebuggerNameWithMode);
	}

	private @NonNull String getDebuggerNameWithMode() {
		// E.g. device name "X" with a first mode suffix "Y" gives "X_Y"; with no modes or no
		// suffix the plain device name is returned.
		StringBuilder nameBuilder = new StringBuilder(fDevice.getDeviceName());
		Set<IDeviceMode> modes = fDevice.getModes();
		if (!modes.isEmpty()) {
			// Only the first mode the set's iterator yields is used, so with several modes the
			// result depends on the set's iteration order.
			modes.iterator().next().getDeviceNameSuffix().ifPresent(s -> nameBuilder.append("_" + s)); //$NON-NLS-1$
		}
		return nameBuilder.toString();
	}

	/**
	 * Gets the device configuration reference for this device. Used to calculate the correct files based off of things
	 * such as the package and device modes.
	 *
	 * @return {@code fDevice}, the reference to the DeviceDB device.
	 */
	public @NonNull IDeviceConfiguration getDeviceConfiguration() {
		return fDevice;
	}

}
