/*
 * Selects which captured fault address value FaultStatus.getFaultAddressRegisterValue returns.
 */
package com.velrator.cdt.arm.debug.fault.model;

public enum FaultAddressRegister {
    MMFAR,
    BFAR,
    SFAR
}
