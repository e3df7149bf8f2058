/*
 * Two constants recording whether an MPU is present: MPU or NO_MPU.
 */
package com.velrator.cdt.ddsc.project.enums;

public enum MPUEnum {
    MPU, NO_MPU;
}
