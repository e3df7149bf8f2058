/*
 * Twelve constants naming compiler types; declaration order sets each ordinal.
 */
package com.velrator.cdt.ddsc.project.enums;

public enum CompilerType {
    GCC, IAR, ARMv6, GCCRX, CCRX,LLVMARM,CCRH,
    IAR_RX,
    IAR_RH850,
    GHS_RH850, LLVMRISCV,
    GHS_ARM;
}
