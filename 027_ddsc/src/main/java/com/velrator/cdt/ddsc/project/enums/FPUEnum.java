/*
 * Four FPU constants; NO_FPU marks absence, the other three name variants.
 */
package com.velrator.cdt.ddsc.project.enums;

public enum FPUEnum {
    NO_FPU, FPU, SP_FPU, DP_FPU;
}
