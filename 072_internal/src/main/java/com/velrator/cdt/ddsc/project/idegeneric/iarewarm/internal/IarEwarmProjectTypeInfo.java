/*
 * Describes the IAR EWARM project type: its toolchain id, build output folder and family, and how
 * a device and core become an IDE device id.
 */
package com.velrator.cdt.ddsc.project.idegeneric.iarewarm.internal;

import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IdeProjectFamilyType;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectTypeInfo;

import java.util.Map;
import java.util.regex.Pattern;

public class IarEwarmProjectTypeInfo implements IIdeProjectTypeInfo {
	private static final String RZT2M_DEVICE_SINGLE_CORE_PREFIX = "R9A07G075M0";
	private static final String RZT2M_DEVICE_PREFIX = "R9A07G075";
	private static final String RZT2H_DEVICE_PREFIX = "R9A09G077";
	private static final String RZN2H_DEVICE_PREFIX = "R9A09G087";

	private static final String RZT2M_DEVICE_ID_FORMAT = "%s_CPU%s";
	private static final String DEVICE_ID_FORMAT_WITH_NAME_AND_CORE_ID = "%s_%s";
	private static final int RZ_DEVICE_NAME_LENGTH = 12;

	private static final Pattern RA8X2_DEVICE_PATTERN = Pattern.compile("R7KA8..[J-M].");
	private static final Map<String, String> RA8X2_CORE_MAP = Map.of("CM85", "CPU0", "CM33", "CPU1");

	@Override
	public Map<String, String> getToolchainIds() {
		return Map.of("iar.arm.toolchain", "IAR Toolchain for ARM"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public String getDeviceId(String deviceCommand, String deviceName, String coreId) {
		// The single-core prefix is tested first because it also starts with RZT2M_DEVICE_PREFIX.
		// Matched names need at least 12 characters, since substring(0, 12) throws otherwise.
		// Longer names are cut to 12, and the core id is dropped.
		if (deviceName.startsWith(RZT2M_DEVICE_SINGLE_CORE_PREFIX)) {
			return deviceName.substring(0, RZ_DEVICE_NAME_LENGTH);
		} else if (deviceName.startsWith(RZT2M_DEVICE_PREFIX)) {
			// Only the last character of coreId is used, so a coreId ending in 1 gives the first
			// 12 characters followed by _CPU1.
			return String.format(RZT2M_DEVICE_ID_FORMAT, deviceName.substring(0, RZ_DEVICE_NAME_LENGTH),
					coreId.substring(coreId.length() - 1));
		} else if (deviceName.startsWith(RZT2H_DEVICE_PREFIX) || deviceName.startsWith(RZN2H_DEVICE_PREFIX)) {
			// Shortened device name followed by the core id
			return String.format(DEVICE_ID_FORMAT_WITH_NAME_AND_CORE_ID, deviceName.substring(0, RZ_DEVICE_NAME_LENGTH),
					coreId);
		} else if (RA8X2_DEVICE_PATTERN.matcher(deviceCommand).matches()) {
			// Unlike the branches above, this matches the whole 9-character deviceCommand, not
			// deviceName. CM85 becomes CPU0 and CM33 becomes CPU1; any other core id is appended
			// as it is.
			return deviceCommand + "_" + RA8X2_CORE_MAP.getOrDefault(coreId, coreId);
		} else {
			return deviceCommand;
		}
	}

	@Override
	public IdeProjectFamilyType getIdeProjectFamily() {
		// Lets the IAR compiler type find this project type (IdeProjectTypeManager.getProjectTypeByFamilyType).
		return IdeProjectFamilyType.EWARM;
	}

	@Override
	public String getDefaultBuildOutputFolder() {
		// Matches the Debug config name given by IarEwarmProjectGenUtils.getDefaultProjectConfig.
		return "Debug/Exe"; //$NON-NLS-1$
	}
}
