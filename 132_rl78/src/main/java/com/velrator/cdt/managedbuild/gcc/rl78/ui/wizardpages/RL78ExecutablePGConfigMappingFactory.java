/*
 * Supplies the three build configuration mappings for RL78 executable projects. Each mapping pairs
 * an MBS configuration id with a display name and, where one is given, a launch configuration
 * type.
 */
package com.velrator.cdt.managedbuild.gcc.rl78.ui.wizardpages;

import com.velrator.cdt.managedbuild.core.projectgenerator.IBuildConfigurationMapping;
import com.velrator.cdt.managedbuild.core.projectgenerator.MBSBuildConfigMapping;
import com.velrator.cdt.managedbuild.ui.projectgenerator.IPGBuildConfigMappingFactory;

import org.eclipse.jdt.annotation.Nullable;

public class RL78ExecutablePGConfigMappingFactory implements IPGBuildConfigMappingFactory {

    @Override
    public @Nullable IBuildConfigurationMapping createHardwareDebugConfigMapping() {
        // Hardware debug reuses the debug configuration id and adds a hardware-debug target id as
        // a fourth argument.
        return new MBSBuildConfigMapping("com.velrator.cdt.managedbuild.gcc.rl78.configuration.debug.update", //$NON-NLS-1$
                "HardwareDebug", //$NON-NLS-1$
                "com.velrator.cdt.launch.dsf.gdbremote.launchConfigurationType", //$NON-NLS-1$
                "com.velrator.hardwaredebug.rl78.e1"); //$NON-NLS-1$
    }

    @Override
    public @Nullable IBuildConfigurationMapping createDebugConfigMapping() {
        // Debug uses the same configuration id but maps to the simulator launch type.
        return new MBSBuildConfigMapping("com.velrator.cdt.managedbuild.gcc.rl78.configuration.debug.update", //$NON-NLS-1$
                "Debug", //$NON-NLS-1$
                "com.velrator.cdt.launch.dsf.simulator.launchConfigurationType"); //$NON-NLS-1$
    }

    @Override
    public @Nullable IBuildConfigurationMapping createReleaseConfigMapping() {
        // Release uses its own configuration id and passes null for the launch type.
        return new MBSBuildConfigMapping("com.velrator.cdt.managedbuild.gcc.rl78.configuration.release.update", //$NON-NLS-1$
                "Release", null); //$NON-NLS-1$
    }

}
