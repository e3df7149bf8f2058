package com.velrator.cdt.managedbuild.core.projectgenerator;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Specifies a build configuration by its id, and the launch to associate with that build configuration in the launch list for the project.
 *
 */
public interface IBuildConfigurationMapping {

    /**
     * The build configuration held by this mapping
     * 
     * @return The build configuration
     */
    @NonNull String getBaseId();

    /**
     * The associated launch configuration for this build configuration.
     * 
     * @return The launch config, or null if this should be a "default" launch.type
     */
    @Nullable String getLaunchConfigTypeId();
    
    /**
     * Sets the debugger connection type to launch configuration.
     */
    @NonNull IBuildConfigurationMapping setLaunchConfigSubType(String launchConfigSubType);

    /**
     * Get the debugger connection type.
     * 
     * @return May be null if there is only one type available
     */
    @Nullable String getLaunchConfigSubType();

    /**
     * The name of the build configuration. This is different to {@link #getBaseId() } for custom (extendible) configurations
     * 
     * @return The configuration name
     */
    @Nullable String getName();
}
