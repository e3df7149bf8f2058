/*
 * Floating-point unit options from getDeviceFPU, one meaning no FPU.
 */
package com.velrator.cdt.synergy.project.enums;

public enum FPUEnum {
	NO_FPU,
	FPU,
	SP_FPU,
	DP_FPU;
}
