/*
 * Data formats. Each one prints as its one-letter specifier through toString.
 */
package com.velrator.cdt.debug.ioview.dsf.model;

public enum DataFormat {
    Hex("H"), //$NON-NLS-1$
    Raw("R"); //$NON-NLS-1$

    private final String formatSpecifier;

    DataFormat(String identifier) {
        this.formatSpecifier = identifier;
    }

    @Override
    public String toString() {
        return this.formatSpecifier;
    }
}
