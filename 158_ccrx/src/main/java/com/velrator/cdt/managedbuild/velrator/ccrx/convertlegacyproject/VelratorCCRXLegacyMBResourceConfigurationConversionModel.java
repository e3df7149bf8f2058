/*
 * Adapts the generic legacy resource-configuration conversion model to the RX options data type:
 * the constructor narrows the general options data to VelratorCCRXMBOptionsData before passing the
 * name, path and data to the superclass, so the stored options are of the RX type.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.convertlegacyproject;

import com.velrator.cdt.managedbuild.core.projectconversion.IMBOptionsData;
import com.velrator.cdt.managedbuild.core.projectconversion.legacy.VelratorLegacyMBResourceConfigurationConversionModel;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.annotation.NonNull;

public class VelratorCCRXLegacyMBResourceConfigurationConversionModel
        extends VelratorLegacyMBResourceConfigurationConversionModel<@NonNull VelratorCCRXMBOptionsData> {

    public VelratorCCRXLegacyMBResourceConfigurationConversionModel(@NonNull String name,
                                                                   @NonNull IPath path,
                                                                   @NonNull IMBOptionsData optionsData) {
        // The cast throws ClassCastException if options data of another tool-chain family is
        // passed; callers must supply VelratorCCRXMBOptionsData.
        super(name, path, (VelratorCCRXMBOptionsData) optionsData);
    }
}
