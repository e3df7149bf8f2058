/*
 * Decides whether a legacy project belongs to the CCRL toolchain and supplies what the generic
 * factory needs to build its conversion model. That means the model instance, CCRL options data
 * captured from each old configuration or resource configuration, and the new configuration base
 * id for each old one. Base ids are mapped through a fixed table that sends legacy library and
 * executable configuration ids to the new debug, release and hardware-debug configurations.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.convertlegacyproject;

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
 * Factory class to create a CCRLLegacyProjectConversionModel object.
 */
public class VelratorCCRLLegacyProjectConversionModelFactory
        extends AbstractVelratorLegacyProjectConversionModelFactory<@NonNull VelratorCCRLLegacyProjectConversionModel, @NonNull VelratorCCRLMBOptionsData> {

    /**
     * Built once when the class loads and wrapped as unmodifiable, so every factory instance
     * shares the same read-only table.
     */
    private static final Map<String, String> mapConfigList = createConfigurationMap();

    private static Map<String, String> createConfigurationMap() {
        // The keys are distinct, so putIfAbsent acts like put here. The library debug, executable
        // debug and custom-debug ids all lead to the same new debug configuration.
        Map<String, String> result = new HashMap<String, String>();
        result.putIfAbsent("com.velrator.cdt.ccrl.lib.debug.win32.configuration.Id",
                "com.velrator.cdt.managedbuild.velrator.ccrl.debug.configuration");
        result.putIfAbsent("com.velrator.cdt.ccrl.lib.release.win32.configuration.Id",
                "com.velrator.cdt.managedbuild.velrator.ccrl.release.configuration");
        result.putIfAbsent("com.velrator.cdt.ccrl.exe.debug.win32.configuration.Id",
                "com.velrator.cdt.managedbuild.velrator.ccrl.debug.configuration");
        result.putIfAbsent("com.velrator.cdt.ccrl.exe.release.win32.configuration.Id",
                "com.velrator.cdt.managedbuild.velrator.ccrl.release.configuration");
        result.putIfAbsent("com.velrator.cdt.ccrl.exe.hardwaredebug.win32.configuration.Id",
                "com.velrator.cdt.managedbuild.velrator.ccrl.hardwaredebug.configuration");
        result.putIfAbsent("com.velrator.cdt.ccrl.exe.customdebug.win32.configuration.Id",
                "com.velrator.cdt.managedbuild.velrator.ccrl.debug.configuration");
        return Collections.unmodifiableMap(result);
    }

    /**
     * Applicability rests only on an exact match of the toolchain name text. Any other name, or a
     * null name, makes the project ineligible.
     */
    protected boolean isApplicableProject(@NonNull LegacyE2StudioProjectInfo projectInfo) {
        return "Velrator CCRL Toolchain".equals(projectInfo.getToolchainName());
    }

    @Override
    protected @NonNull VelratorCCRLLegacyProjectConversionModel createNewModelInstance(@NonNull IProject project,
            @NonNull LegacyE2StudioProjectInfo projectInfo) {
        return new VelratorCCRLLegacyProjectConversionModel(project, projectInfo);
    }

    /**
     * A null old base id yields an empty string rather than null. A non-null id whose stripped
     * form is not in the table yields null. The oldId argument is not consulted.
     */
    protected @Nullable String getNewConfigurationBaseId(@Nullable String oldBaseId, @NonNull String oldId) {
        if (oldBaseId != null) {
            // Strips numeric segments and a trailing dot, so
            // "com.velrator.cdt.ccrl.exe.debug.win32.configuration.Id.123.456" becomes
            // "com.velrator.cdt.ccrl.exe.debug.win32.configuration.Id". An id missing from the map
            // yields null.
            String baseID = oldBaseId.replaceAll("\\.\\d+", "").replaceAll("\\.$", "");
            return mapConfigList.get(baseID);
        }
        return "";
    }

    @Override
    protected @NonNull VelratorCCRLMBOptionsData getOptionsDataForConfig(@NonNull IProject project,
            @NonNull IConfiguration mbConfig) {
        // Reads the tool options of the old configuration into a new map keyed by tool base id.
        return new VelratorCCRLMBOptionsData(mbConfig);
    }

    @Override
    protected @NonNull VelratorCCRLMBOptionsData getOptionsDataForConfig(@NonNull IProject project,
            @NonNull IResourceConfiguration rConfig) {
        // Same as the configuration overload, but it covers only the tools the resource
        // configuration invokes.
        return new VelratorCCRLMBOptionsData(rConfig);
    }

}
