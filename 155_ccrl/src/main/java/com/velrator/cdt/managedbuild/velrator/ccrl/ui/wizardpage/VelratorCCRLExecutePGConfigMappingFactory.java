/*
 * Maps the executable wizard's three build configurations to configuration ids, display names and
 * launch types. The hardware debug configuration gets a remote GDB launch type plus a target id,
 * the debug configuration gets the simulator launch type, and the release configuration gets no
 * launch type.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.ui.wizardpage;

import com.velrator.cdt.managedbuild.core.projectgenerator.IBuildConfigurationMapping;
import com.velrator.cdt.managedbuild.core.projectgenerator.MBSBuildConfigMapping;
import com.velrator.cdt.managedbuild.ui.projectgenerator.IPGBuildConfigMappingFactory;

import org.eclipse.jdt.annotation.Nullable;

public class VelratorCCRLExecutePGConfigMappingFactory implements IPGBuildConfigMappingFactory {

    @Override
    public @Nullable IBuildConfigurationMapping createHardwareDebugConfigMapping() {
        return new MBSBuildConfigMapping(
                "com.velrator.cdt.managedbuild.velrator.ccrl.hardwaredebug.configuration", //$NON-NLS-1$
                "HardwareDebug", "com.velrator.cdt.launch.dsf.gdbremote.launchConfigurationType", //$NON-NLS-1$ //$NON-NLS-2$
                "com.velrator.hardwaredebug.rl78.e2"); //$NON-NLS-1$
    }

    @Override
    public @Nullable IBuildConfigurationMapping createDebugConfigMapping() {
        return new MBSBuildConfigMapping("com.velrator.cdt.managedbuild.velrator.ccrl.debug.configuration", //$NON-NLS-1$
                "Debug", "com.velrator.cdt.launch.dsf.simulator.launchConfigurationType"); //$NON-NLS-1$
    }

    @Override
    public @Nullable IBuildConfigurationMapping createReleaseConfigMapping() {
        // Release receives a null launch type, unlike the two debug mappings above.
        return new MBSBuildConfigMapping("com.velrator.cdt.managedbuild.velrator.ccrl.release.configuration", "Release", null); //$NON-NLS-1$
    }
}
