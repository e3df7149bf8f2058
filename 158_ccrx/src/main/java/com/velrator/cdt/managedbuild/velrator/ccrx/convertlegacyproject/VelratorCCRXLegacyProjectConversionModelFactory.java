package com.velrator.cdt.managedbuild.velrator.ccrx.convertlegacyproject;

import com.velrator.cdt.managedbuild.core.projectconversion.legacy.AbstractVelratorLegacyProjectConversionModelFactory;
import com.velrator.cdt.managedbuild.core.projectconversion.legacy.LegacyE2StudioProjectInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;
import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

/**
 * RX specific legacy project conversion model factory to minimize the boilerplate code associated
 * with implementing the standard factory methods
 */
public class VelratorCCRXLegacyProjectConversionModelFactory
        extends AbstractVelratorLegacyProjectConversionModelFactory<

                @NonNull VelratorCCRXLegacyProjectConversionModel, // The legacy project
                                                                  // conversion model
                @NonNull VelratorCCRXMBOptionsData> { // The legacy build options data

    /**
     * This is a map between the legacy CDT configuration IDs (for the RX tool-chain) and the new
     * base configuration IDs
     */
    private static final Map<String, String> mapConfigList = createConfigurationMap();

    /**
     * createConfigurationMap This method performs the work of generating the constant
     * mapConfigList
     *
     * @return The populated immutable hash map
     */
    private static Map<String, String> createConfigurationMap() {
        // Several legacy ids share one target, e.g. customdebug and hewdebug both map to the new
        // debug configuration. Keys are distinct, so putIfAbsent behaves like put.
        Map<String, String> result = new HashMap<>();
        result.putIfAbsent("com.velrator.cdt.rxc.hardwaredebug.win32.configuration.Id", //$NON-NLS-1$
                "com.velrator.cdt.managedbuild.velrator.ccrx.hardwaredebug.configuration"); //$NON-NLS-1$
        result.putIfAbsent("com.velrator.cdt.rxc.debug.win32.configuration.Id", //$NON-NLS-1$
                "com.velrator.cdt.managedbuild.velrator.ccrx.debug.configuration"); //$NON-NLS-1$
        result.putIfAbsent("com.velrator.cdt.rxc.release.win32.configuration.Id", //$NON-NLS-1$
                "com.velrator.cdt.managedbuild.velrator.ccrx.release.configuration"); //$NON-NLS-1$
        result.putIfAbsent("com.velrator.cdt.rxc.customdebug.win32.configuration.Id", //$NON-NLS-1$
                "com.velrator.cdt.managedbuild.velrator.ccrx.debug.configuration"); //$NON-NLS-1$
        result.putIfAbsent("com.velrator.cdt.rxc.hewdebug.win32.configuration.Id", //$NON-NLS-1$
                "com.velrator.cdt.managedbuild.velrator.ccrx.debug.configuration"); //$NON-NLS-1$
        result.putIfAbsent("com.velrator.cdt.rxc.libraryProject.base.hardwaredebug.configuration.Id", //$NON-NLS-1$
                "com.velrator.cdt.managedbuild.velrator.ccrx.hardwaredebug.configuration"); //$NON-NLS-1$
        result.putIfAbsent("com.velrator.cdt.rxc.libraryProject.base.debug.configuration.Id", //$NON-NLS-1$
                "com.velrator.cdt.managedbuild.velrator.ccrx.debug.configuration"); //$NON-NLS-1$
        result.putIfAbsent("com.velrator.cdt.rxc.libraryProject.base.release.configuration.Id", //$NON-NLS-1$
                "com.velrator.cdt.managedbuild.velrator.ccrx.release.configuration"); //$NON-NLS-1$
        result.putIfAbsent("com.velrator.cdt.rxc.libraryProject.base.customdebug.configuration.Id", //$NON-NLS-1$
                "com.velrator.cdt.managedbuild.velrator.ccrx.debug.configuration"); //$NON-NLS-1$
        result.putIfAbsent("com.velrator.cdt.rxc.libraryProject.base.hewdebug.configuration.Id", //$NON-NLS-1$
                "com.velrator.cdt.managedbuild.velrator.ccrx.debug.configuration"); //$NON-NLS-1$

        // Read-only view; a get for an unknown id returns null.
        return Collections.unmodifiableMap(result);
    }

    /**
     * default constructor
     */
    public VelratorCCRXLegacyProjectConversionModelFactory() {
        return;
    }

    /**
     * Exact, case-sensitive match on the legacy tool-chain name; projects of any other tool-chain
     * are not handled by this factory.
     */
    protected boolean isApplicableProject(@NonNull LegacyE2StudioProjectInfo projectInfo) {
        return ("Velrator RXC Toolchain".equals(projectInfo.getToolchainName())); //$NON-NLS-1$
    }

    /**
     * createNewModelInstance This method calls the constructor for the legacy project conversion
     * model
     *
     * @param project
     *            is the legacy project to be converted
     * @param projectInfo
     *            is the legacy project information
     * @return the new legacy project conversion model instance
     */
    @Override
    protected @NonNull VelratorCCRXLegacyProjectConversionModel createNewModelInstance(@NonNull IProject project,
                                                                                      @NonNull LegacyE2StudioProjectInfo projectInfo) {
        return new VelratorCCRXLegacyProjectConversionModel(project, projectInfo);
    }

    /**
     * getNewConfigurationBaseId This method maps an old configuration ID (for RX) to the correct
     * base configuration ID using the constant mapConfigList
     *
     * @param oldBaseId
     *            is the old base identifier (or null)
     * @param oldId
     *            is the old configuration identifier
     * @return The base configuration identifier; an empty string if oldBaseId is null
     */
    protected @Nullable String getNewConfigurationBaseId(@Nullable String oldBaseId, @NonNull String oldId) {
        // Need to do the mapping only if oldBaseId is not null.
        // Otherwise an empty string is returned as new base ID.
        if (oldBaseId != null) {
            // Assumes oldId will not have a trailing period for anything other than removing the
            // legacy build artifact ID
            final String baseID = oldId.replaceAll("\\.\\d+", "").replaceAll("\\.$", ""); //$NON-NLS-1$//$NON-NLS-2$
            // Returns null when the stripped id is not in the map, although a non-null oldBaseId
            // was given.
            return mapConfigList.get(baseID);
        }
        return ""; //$NON-NLS-1$
    }

    /**
     * getOptionsDataForConfig This method returns the legacy project configuration options data
     * from a legacy managed build configuration
     *
     * @param project
     *            is the legacy project to be converted
     * @param mbConfig
     *            is the legacy project build configuration
     * @return The legacy managed build options data: not null
     */
    @Override
    protected @NonNull VelratorCCRXMBOptionsData getOptionsDataForConfig(@NonNull IProject project,
                                                                         @NonNull IConfiguration mbConfig) {
        return new VelratorCCRXMBOptionsData(mbConfig);
    }

    /**
     * getOptionsDataForConfig This method returns the legacy project configuration options data
     * from the resource configuration for a legacy managed build configuration
     *
     * @param project
     *            is the legacy project to be converted
     * @param rConfig
     *            is the legacy project resource configuration
     * @return The legacy managed build options data: not null
     */
    @Override
    protected @NonNull VelratorCCRXMBOptionsData getOptionsDataForConfig(@NonNull IProject project,
                                                                         @NonNull IResourceConfiguration rConfig) {
        return new VelratorCCRXMBOptionsData(rConfig);
    }
}
