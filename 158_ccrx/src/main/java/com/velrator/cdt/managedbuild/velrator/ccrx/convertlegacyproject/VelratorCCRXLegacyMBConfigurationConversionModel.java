package com.velrator.cdt.managedbuild.velrator.ccrx.convertlegacyproject;

import com.velrator.cdt.managedbuild.core.projectconversion.IManagedBuildProjectConverterModel;
import com.velrator.cdt.managedbuild.core.projectconversion.legacy.VelratorLegacyMBConfigurationConversionModel;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

/**
 * RX specific legacy managed build configuration conversion model instance
 */
public class VelratorCCRXLegacyMBConfigurationConversionModel
        extends VelratorLegacyMBConfigurationConversionModel<@NonNull VelratorCCRXMBOptionsData> {

    /**
     * default constructor
     *
     * @param parent
     *            is the RX specific legacy project conversion model
     * @param originalId
     *            is the configuration id in the original project
     * @param originalBaseId
     *            is the base configuration id of the original configuration, or null if there is
     *            no base configuration
     * @param name
     *            is the name of the configuration in the original project
     * @param newBaseId
     *            is the configuration id to be used as the new base for configuration being
     *            converted
     * @param optionsData
     *            is the RX specific legacy managed build options data to be used for the new
     *            configuration
     */
    public VelratorCCRXLegacyMBConfigurationConversionModel(@NonNull IManagedBuildProjectConverterModel<@NonNull VelratorCCRXMBOptionsData> parent,
                                                           @NonNull String originalId,
                                                           @Nullable String originalBaseId,
                                                           @NonNull String name,
                                                           @NonNull String newBaseId,
                                                           @NonNull VelratorCCRXMBOptionsData optionsData) {
        // Passes every argument through unchanged; the RX options data type is fixed by the
        // class's generic parameter.
        super(parent, originalId, originalBaseId, name, newBaseId, optionsData);
    }

    /**
     * getToolchain This method returns the particular tool-chain instance associated with the
     * legacy configuration
     *
     * @return The tool-chain instance entry
     */
    public @Nullable IToolchainInstance getToolchain() {
        // Delegates to the parent project model, so all configurations of one legacy project share
        // the same tool-chain lookup and its version matching.
        return super.getParent().getToolchain();
    }
}
