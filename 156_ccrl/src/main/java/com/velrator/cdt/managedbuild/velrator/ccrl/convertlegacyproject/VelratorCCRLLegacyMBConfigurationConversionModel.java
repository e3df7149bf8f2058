/*
 * Binds the generic legacy configuration conversion model to CCRL options data, so a converted
 * configuration carries a VelratorCCRLMBOptionsData and can reach the toolchain of the project
 * model that owns it.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.convertlegacyproject;

import com.velrator.cdt.managedbuild.core.projectconversion.IManagedBuildProjectConverterModel;
import com.velrator.cdt.managedbuild.core.projectconversion.legacy.VelratorLegacyMBConfigurationConversionModel;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

/**
 * This class is a wrapper model that wraps
 * VelratorLegacyMBConfigurationConversionModel to specify VelratorCCRLMBOptionsData
 *
 */
public class VelratorCCRLLegacyMBConfigurationConversionModel
        extends VelratorLegacyMBConfigurationConversionModel<@NonNull VelratorCCRLMBOptionsData> {

    /**
     * Passes every argument unchanged to the generic model; only originalBaseId may be null.
     */
    public VelratorCCRLLegacyMBConfigurationConversionModel(
            @NonNull IManagedBuildProjectConverterModel<@NonNull VelratorCCRLMBOptionsData> parent,
            @NonNull String originalId, @Nullable String originalBaseId, @NonNull String name,
            @NonNull String newBaseId, @NonNull VelratorCCRLMBOptionsData optionsData) {
        super(parent, originalId, originalBaseId, name, newBaseId, optionsData);
    }

    /**
     * Delegates to the parent project model, so the result is whatever toolchain that model
     * resolves, and it may be null.
     */
    public @Nullable IToolchainInstance getToolchain() {
        return super.getParent().getToolchain();
    }
}
