/*
 * Translates device and compiler settings read from a project into the matching ConditionsEnum
 * values used when evaluating pack conditions. Each method reads one project property, returns
 * null when it is unset, maps it through a switch, and returns null for any value the switch does
 * not list, so callers must handle null.
 */
package com.velrator.cdt.synergy.packs.conditions;

import com.velrator.cdt.synergy.project.ISynergyProject;
import com.velrator.cdt.synergy.project.enums.CompilerType;
import com.velrator.cdt.synergy.project.enums.EndianEnum;
import com.velrator.cdt.synergy.project.enums.FPUEnum;
import com.velrator.cdt.synergy.project.enums.MPUEnum;

/**
 * A utility class for Conditions Enum
 *
 */
public class ConditionsEnumUtils {

	/**
	 * The project must not be null, since its getter is called directly; only GCC, IAR and ARMv6
	 * have a mapping here.
	 */
	public static ConditionsEnum.DCompilerType getDCompilerType(ISynergyProject project) {
		CompilerType compilerType = project.getCompilerType();
		if (compilerType == null)
			return null;
		switch (compilerType) {
		case GCC:
			return ConditionsEnum.DCompilerType.COMPILER_GCC;
		case IAR:
			return ConditionsEnum.DCompilerType.COMPILER_IAR;
		// ARMv6 maps to the ARMCC condition value, not to a name of its own.
		case ARMv6:
			return ConditionsEnum.DCompilerType.COMPILER_ARMCC;
		default:
			break;
		}

		// Reached for any compiler type besides the three listed cases.
		return null;
	}

	public static ConditionsEnum.DFPUEnum getDFPUEnum(ISynergyProject project) {
		FPUEnum deviceFPU = project.getDeviceFPU();
		if (deviceFPU == null)
			return null;
		switch (deviceFPU) {
		case NO_FPU:
			return ConditionsEnum.DFPUEnum.NO_FPU;
		case FPU:
			return ConditionsEnum.DFPUEnum.FPU;
		case SP_FPU:
			return ConditionsEnum.DFPUEnum.SP_FPU;
		case DP_FPU:
			return ConditionsEnum.DFPUEnum.DP_FPU;
		default:
			break;
		}

		return null;
	}

	public static ConditionsEnum.DMPUEnum getDMPUEnum(ISynergyProject project) {
		MPUEnum deviceMPU = project.getDeviceMPU();
		if (deviceMPU == null)
			return null;
		switch (deviceMPU) {
		case MPU:
			return ConditionsEnum.DMPUEnum.MPU;
		case NO_MPU:
			return ConditionsEnum.DMPUEnum.NO_MPU;
		default:
			break;
		}

		return null;
	}

	public static ConditionsEnum.DEndianEnum getDEndianEnum(ISynergyProject project) {
		EndianEnum deviceEndian = project.getDeviceEndian();
		if (deviceEndian == null)
			return null;
		switch (deviceEndian) {
		case ENDIAN_LITTLE:
			return ConditionsEnum.DEndianEnum.ENDIAN_LITTLE;
		case ENDIAN_BIG:
			return ConditionsEnum.DEndianEnum.ENDIAN_BIG;
		case ENDIAN_CONFIGURABLE:
			return ConditionsEnum.DEndianEnum.ENDIAN_CONFIGURABLE;
		default:
			break;
		}

		return null;
	}

}
