/*
 * Supplies the three build-configuration mappings that the project generator uses for an
 * executable CCRX project: hardware debug, debug and release. Each method builds a new
 * MBSBuildConfigMapping from a configuration id, a display name and a launch-configuration type
 * id. Hardware debug also passes a fourth id. Release passes null as its launch type, so no launch
 * configuration is tied to it. None of the three returns null, although the contract allows it.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.ui.wizardpage;

import com.velrator.cdt.managedbuild.core.projectgenerator.IBuildConfigurationMapping;
import com.velrator.cdt.managedbuild.core.projectgenerator.MBSBuildConfigMapping;
import com.velrator.cdt.managedbuild.ui.projectgenerator.IPGBuildConfigMappingFactory;

import org.eclipse.jdt.annotation.Nullable;

public class CCRXExecutePGConfigMappingFactory implements IPGBuildConfigMappingFactory {

    @Override
    @Nullable
    public IBuildConfigurationMapping createHardwareDebugConfigMapping() {
        return new MBSBuildConfigMapping("com.velrator.cdt.managedbuild.velrator.ccrx.hardwaredebug.configuration", 
                                        "HardwareDebug",
                                        "com.velrator.cdt.launch.dsf.gdbremote.launchConfigurationType",
                                        "com.velrator.hardwaredebug.rx.e2");
         
    }

    @Override
    @Nullable
    public IBuildConfigurationMapping createDebugConfigMapping() {
        // Debug is tied to the simulator launch type and uses the three-argument constructor,
        // unlike hardware debug above.
        return new MBSBuildConfigMapping("com.velrator.cdt.managedbuild.velrator.ccrx.debug.configuration", 
                                        "Debug", "com.velrator.cdt.launch.dsf.simulator.launchConfigurationType");
    }

    @Override
    @Nullable
    public IBuildConfigurationMapping createReleaseConfigMapping() {
        return new MBSBuildConfigMapping("com.velrator.cdt.managedbuild.velrator.ccrx.release.configuration", 
                                         "Release", 
                                         null);
    }
}
