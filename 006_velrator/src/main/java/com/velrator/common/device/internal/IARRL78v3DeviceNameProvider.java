/*
 * Makes the IAR device-name provider base use the fixed RL78 option id returned by
 * getDeviceOptionId.
 */
package com.velrator.common.device.internal;

public class IARRL78v3DeviceNameProvider extends AbstractIARDeviceNameProvider {

	private static final String DEVICE_OPTION_ID = "iar.wtdx.rl78_v3.toolchain.option.OGenDevice::deviceSelect"; //$NON-NLS-1$
	@Override
	protected String getDeviceOptionId() {
		return DEVICE_OPTION_ID;
	}
	
}
