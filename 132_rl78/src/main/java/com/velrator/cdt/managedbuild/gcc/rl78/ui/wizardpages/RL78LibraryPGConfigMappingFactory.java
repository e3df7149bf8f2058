/*
 * Supplies build configuration mappings for RL78 static library projects. Debug and Release each
 * use a library-specific configuration id with no launch type.
 */
package com.velrator.cdt.managedbuild.gcc.rl78.ui.wizardpages;

import com.velrator.cdt.managedbuild.core.projectgenerator.IBuildConfigurationMapping;
import com.velrator.cdt.managedbuild.core.projectgenerator.MBSBuildConfigMapping;
import com.velrator.cdt.managedbuild.ui.projectgenerator.IPGBuildConfigMappingFactory;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Provides configuration mappings for the static library project for RL78
 *
 */
public class RL78LibraryPGConfigMappingFactory implements IPGBuildConfigMappingFactory {

    @Override
    public @Nullable IBuildConfigurationMapping createHardwareDebugConfigMapping() {
        // Returns null, so library projects get no hardware debug mapping.
        return null;
    }

    @Override
    public @Nullable IBuildConfigurationMapping createDebugConfigMapping() {
        // The ".lib" suffix keeps this id distinct from the executable debug configuration.
        return new MBSBuildConfigMapping("com.velrator.cdt.managedbuild.gcc.rl78.configuration.debug.update.lib", //$NON-NLS-1$
                "Debug", //$NON-NLS-1$
                null);
    }

    @Override
    public @Nullable IBuildConfigurationMapping createReleaseConfigMapping() {
        return new MBSBuildConfigMapping("com.velrator.cdt.managedbuild.gcc.rl78.configuration.release.update.lib", //$NON-NLS-1$
                "Release", //$NON-NLS-1$
                null);
    }

}
