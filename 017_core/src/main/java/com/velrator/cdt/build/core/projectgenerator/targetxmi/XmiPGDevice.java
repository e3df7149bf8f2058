/*
 * Adapts a target XMI device to the project generator's device interface, reporting its short name
 * as the builder device name and its device command as the debugger device name.
 */
package com.velrator.cdt.build.core.projectgenerator.targetxmi;

import com.velrator.cdt.build.core.projectgenerator.IPGDevice;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jdt.annotation.NonNull;

import projgen.Device;

/**
 * {@link IPGDevice} implementation backed by target XMI device.
 *
 */
public class XmiPGDevice implements IPGDevice {

	private @NonNull Device fDevice;

	/**
	 * Constructor.
	 */
	public XmiPGDevice(@NonNull Device xmiDevice) {
		fDevice = xmiDevice;
	}

	@Override
	public @NonNull String getBuilderDeviceName() {
		String shortName = fDevice.getShortName();
		// Assert.isNotNull throws when the XMI short name is unset, so callers never receive null
		// despite the non-null return type.
		Assert.isNotNull(shortName);
		return shortName;
	}

	@Override
	public @NonNull String getDebuggerDeviceName() {
		String debuggerName = fDevice.getDeviceCommand();
		Assert.isNotNull(debuggerName);
		return debuggerName;
	}

	/**
	 * @return {@code fDevice}, the XMI device.
	 */
	public @NonNull Device getXmiDevice() {
		return fDevice;
	}

}
