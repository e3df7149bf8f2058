/*
 * Build configuration mappings for library projects: no hardware debug configuration, and debug
 * and release configurations that both pass a null launch type, unlike the executable mapping
 * factory.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.ui.wizardpage;

import com.velrator.cdt.managedbuild.core.projectgenerator.IBuildConfigurationMapping;
import com.velrator.cdt.managedbuild.core.projectgenerator.MBSBuildConfigMapping;
import com.velrator.cdt.managedbuild.ui.projectgenerator.IPGBuildConfigMappingFactory;

import org.eclipse.jdt.annotation.Nullable;

public class VelratorCCRLLibraryPGConfigMappingFactory implements IPGBuildConfigMappingFactory {

    @Override
    public @Nullable IBuildConfigurationMapping createHardwareDebugConfigMapping() {
        // Returning null leaves out the hardware debug mapping for library projects.
        return null;
    }

    @Override
    public @Nullable IBuildConfigurationMapping createDebugConfigMapping() {
        return new MBSBuildConfigMapping("com.velrator.cdt.managedbuild.velrator.ccrl.debug.configuration", //$NON-NLS-1$
                "Debug", null); //$NON-NLS-1$
    }

    @Override
    public @Nullable IBuildConfigurationMapping createReleaseConfigMapping() {
        return new MBSBuildConfigMapping("com.velrator.cdt.managedbuild.velrator.ccrl.release.configuration", "Release", null); //$NON-NLS-1$
    }

}
