/*
 * Two-valued answer from getDeviceMPU on whether the device has an MPU.
 */
package com.velrator.cdt.synergy.project.enums;

public enum MPUEnum {
	MPU,
	NO_MPU
	;
}
