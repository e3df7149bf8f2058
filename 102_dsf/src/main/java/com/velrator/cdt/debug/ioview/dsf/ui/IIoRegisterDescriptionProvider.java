package com.velrator.cdt.debug.ioview.dsf.ui;

import java.util.Map;

import org.eclipse.cdt.dsf.datamodel.IDMContext;

/**
 * The register description provider
 */
public interface IIoRegisterDescriptionProvider {

    /**
     * Get the bit value description
     *
     * @param context the context
     * @param moduleName the module name
     * @param regName the register name
     * @param bitName the bit name
     * @return map of value to description
     */
    Map<Integer, String> getBitValueDescription(IDMContext context, String moduleName, String regName, String bitName);

    /**
     * Get the peripheral description
     *
     * @param dmContext the context
     * @param moduleName the module name to get the description
     * @return The description string of the module
     */
    default String getPeripheralDescription(IDMContext dmContext, String moduleName) {
        // Default for providers without peripheral descriptions: an empty string, not null.
        return ""; //$NON-NLS-1$
    }

    /**
     * Get the register description
     *
     * @param dmContext the context to get the description
     * @param registerName the register name to get the description
     * @return The description string of the register
     */
    default String getRegisterDescription(IDMContext dmContext, String registerName) {
        // Default for providers without register descriptions: also an empty string, so callers
        // need no null check.
        return ""; //$NON-NLS-1$
    }

    /**
     * Get the bitfield description
     *
     * @param dmContext the context to get the description
     * @param moduleName the module name where the bitfield belongs to
     * @param registerName the register name where the bitfield belongs to
     * @param bitName the bitfield name
     * @return The description string of the bitfield
     */
    default String getBitFieldDescription(IDMContext dmContext, String moduleName, String registerName, String bitName) {
        // Same empty-string default for bit fields. Only getBitValueDescription must be
        // implemented.
        return ""; //$NON-NLS-1$
    }
}
