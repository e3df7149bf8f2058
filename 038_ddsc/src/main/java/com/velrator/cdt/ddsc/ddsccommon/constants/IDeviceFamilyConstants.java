package com.velrator.cdt.ddsc.ddsccommon.constants;

/**
 * @deprecated Use {@link com.velrator.cdt.ddsc.devicefamilycontext.constants.IDeviceFamilyConstants}
 */
@Deprecated(since = "3.0", forRemoval = true)
public interface IDeviceFamilyConstants extends com.velrator.cdt.ddsc.devicefamilycontext.constants.IDeviceFamilyConstants {

}
