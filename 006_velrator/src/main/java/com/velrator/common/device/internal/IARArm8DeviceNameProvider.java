/*
 * Makes the IAR device-name provider base use the fixed option id returned by getDeviceOptionId.
 */
package com.velrator.common.device.internal;

public class IARArm8DeviceNameProvider extends AbstractIARDeviceNameProvider {

	private static final String DEVICE_OPTION_ID = "iar.arm.toolchain.option.deviceTag.v8.0.0"; //$NON-NLS-1$
	@Override
	protected String getDeviceOptionId() {
		return DEVICE_OPTION_ID;
	}
	
}
