/*
 * Maps RX CPU type names to the cpuType option value ids used in build settings. The settings
 * calculator finds a constant by upper-casing the device's CPU type string and calling valueOf.
 * The constant names are therefore the lookup keys and must stay upper case; for example, rx64m
 * from the device finds RX64M.
 */
package com.velrator.cdt.managedbuild.gcc.rx.management;

public enum RXCpuTypeEnum {
    RX100("com.velrator.cdt.managedbuild.gcc.core.option.cpu.cpuType.rx100"), //$NON-NLS-1$
    RX13T("com.velrator.cdt.managedbuild.gcc.core.option.cpu.cpuType.rx13t"), //$NON-NLS-1$
    RX140("com.velrator.cdt.managedbuild.gcc.core.option.cpu.cpuType.rx140"), //$NON-NLS-1$
    RX200("com.velrator.cdt.managedbuild.gcc.core.option.cpu.cpuType.rx200"), //$NON-NLS-1$
    RX230("com.velrator.cdt.managedbuild.gcc.core.option.cpu.cpuType.rx230"), //$NON-NLS-1$
    RX26T("com.velrator.cdt.managedbuild.gcc.core.option.cpu.cpuType.rx26t"), //$NON-NLS-1$
    RX600("com.velrator.cdt.managedbuild.gcc.core.option.cpu.cpuType.rx600"), //$NON-NLS-1$
    RX610("com.velrator.cdt.managedbuild.gcc.core.option.cpu.cpuType.rx610"), //$NON-NLS-1$
    RX64M("com.velrator.cdt.managedbuild.gcc.core.option.cpu.cpuType.rx64m"), //$NON-NLS-1$
    RX71M("com.velrator.cdt.managedbuild.gcc.core.option.cpu.cpuType.rx71m"), //$NON-NLS-1$
    RX66N("com.velrator.cdt.managedbuild.gcc.core.option.cpu.cpuType.rx66n"), //$NON-NLS-1$
    RX66T("com.velrator.cdt.managedbuild.gcc.core.option.cpu.cpuType.rx66t"), //$NON-NLS-1$
    RX660("com.velrator.cdt.managedbuild.gcc.core.option.cpu.cpuType.rx660"), //$NON-NLS-1$
    RX72T("com.velrator.cdt.managedbuild.gcc.core.option.cpu.cpuType.rx72t"), //$NON-NLS-1$
    RX72M("com.velrator.cdt.managedbuild.gcc.core.option.cpu.cpuType.rx72m"), //$NON-NLS-1$    
    /**
     * Any CPU type string that matches none of these names after upper-casing makes valueOf throw
     * IllegalArgumentException during settings calculation.
     */
    RX72N("com.velrator.cdt.managedbuild.gcc.core.option.cpu.cpuType.rx72n")  ; //$NON-NLS-1$

    private String value;

    private RXCpuTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
