package com.velrator.cdt.managedbuild.llvm.rl78.ui.wizardpages;

import com.velrator.cdt.managedbuild.core.projectgenerator.IBuildConfigurationMapping;
import com.velrator.cdt.managedbuild.core.projectgenerator.MBSBuildConfigMapping;
import com.velrator.cdt.managedbuild.ui.projectgenerator.IPGBuildConfigMappingFactory;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Creates the build configuration mappings that are proper for the RL78 executable project
 *
 * Basically it maps the release and debug managed build configurations to the
 * launch configuration IDs for the release and debug build configs.
 */
public class RL78LlvmExecutablePGConfigMappingFactory implements IPGBuildConfigMappingFactory {

    /**
     * The hardware debug mapping reuses the debug build configuration but links it to the GDB
     * remote launch type with the E1 debugger id.
     */
    public @Nullable IBuildConfigurationMapping createHardwareDebugConfigMapping() {
        return new MBSBuildConfigMapping(
                "com.velrator.cdt.managedbuild.llvm.rl78.configuration.debug",
                "HardwareDebug",
                "com.velrator.cdt.launch.dsf.gdbremote.launchConfigurationType",
                "com.velrator.hardwaredebug.rl78.e1");
    }

    /**
     * The Debug mapping uses the same build configuration id as HardwareDebug, but with the
     * simulator launch type.
     */
    public @Nullable IBuildConfigurationMapping createDebugConfigMapping() {
        return new MBSBuildConfigMapping(
                "com.velrator.cdt.managedbuild.llvm.rl78.configuration.debug",
                "Debug",
                "com.velrator.cdt.launch.dsf.simulator.launchConfigurationType");
    }

    public @Nullable IBuildConfigurationMapping createReleaseConfigMapping() {
        // No launch config for this one
        return new MBSBuildConfigMapping(
                "com.velrator.cdt.managedbuild.llvm.rl78.configuration.release",
                "Release",
                null);
    }
}
