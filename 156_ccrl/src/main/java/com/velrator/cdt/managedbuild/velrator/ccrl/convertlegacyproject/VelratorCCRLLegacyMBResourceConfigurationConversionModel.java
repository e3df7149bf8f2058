/*
 * Binds the generic legacy resource configuration model to CCRL options data, for settings
 * attached to a single path inside a configuration.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.convertlegacyproject;

import com.velrator.cdt.managedbuild.core.projectconversion.IMBOptionsData;
import com.velrator.cdt.managedbuild.core.projectconversion.legacy.VelratorLegacyMBResourceConfigurationConversionModel;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.annotation.NonNull;

public class VelratorCCRLLegacyMBResourceConfigurationConversionModel
        extends VelratorLegacyMBResourceConfigurationConversionModel<@NonNull VelratorCCRLMBOptionsData> {

    /**
     * Accepts the wider IMBOptionsData type so that callers holding only the interface can
     * construct it; the narrowing happens in the call below.
     */
    public VelratorCCRLLegacyMBResourceConfigurationConversionModel(@NonNull String name, @NonNull IPath path,
            @NonNull IMBOptionsData optionsData) {
        // The cast throws ClassCastException if the options data is not a
        // VelratorCCRLMBOptionsData.
        super(name, path, (VelratorCCRLMBOptionsData) optionsData);
    }

}
