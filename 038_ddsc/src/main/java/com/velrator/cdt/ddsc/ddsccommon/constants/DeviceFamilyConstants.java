/*
 * Deprecated alias that keeps the old package name for the device-family constants class,
 * inheriting all behavior from the devicefamilycontext version and adding only the old interface.
 */
package com.velrator.cdt.ddsc.ddsccommon.constants;

import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;

/**
 * @deprecated Use {@link com.velrator.cdt.ddsc.devicefamilycontext.constants.DeviceFamilyConstants}
 */
@Deprecated(since = "3.0", forRemoval = true)
public class DeviceFamilyConstants extends com.velrator.cdt.ddsc.devicefamilycontext.constants.DeviceFamilyConstants
		implements IDeviceFamilyConstants {

	public DeviceFamilyConstants(IDeviceFamilyContext deviceFamilyContext) {
		super(deviceFamilyContext);
	}


}
