/*
 * Maps each RX architecture name to the option value id stored in build settings. The settings
 * calculator looks constants up with valueOf on the device's architecture name, so the constant
 * names, including Default, are the lookup keys.
 */
package com.velrator.cdt.managedbuild.gcc.rx.management;

public enum RXArchitectureEnum {
    Default("com.velrator.cdt.managedbuild.gcc.rx.architecture.default"), //$NON-NLS-1$
    rxv1("com.velrator.cdt.managedbuild.gcc.rx.architecture.v1"), //$NON-NLS-1$
    rxv2("com.velrator.cdt.managedbuild.gcc.rx.architecture.v2"), //$NON-NLS-1$
    rxv3("com.velrator.cdt.managedbuild.gcc.rx.architecture.v3"); //$NON-NLS-1$

    private String value;

    private RXArchitectureEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
