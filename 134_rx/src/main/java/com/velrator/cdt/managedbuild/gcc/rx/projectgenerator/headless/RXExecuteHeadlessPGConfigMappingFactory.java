/*
 * Mapping factory for executable projects, providing all three configurations.
 */
package com.velrator.cdt.managedbuild.gcc.rx.projectgenerator.headless;

import com.velrator.cdt.managedbuild.core.projectgenerator.IBuildConfigurationMapping;
import com.velrator.cdt.managedbuild.core.projectgenerator.MBSBuildConfigMapping;

import org.eclipse.jdt.annotation.Nullable;

public class RXExecuteHeadlessPGConfigMappingFactory implements IHeadlessPGBuildConfigMappingFactory
{
    @Override
    public @Nullable IBuildConfigurationMapping createHardwareDebugConfigMapping()
    {
        // Hardware debug shares the debug configuration id and the Debug branch's tool flow but
        // uses a GDB remote launch type. It is the only mapping here constructed with a fourth
        // argument.
        return new MBSBuildConfigMapping("com.velrator.cdt.managedbuild.gcc.rx.configuration.debug.update", "HardwareDebug", "com.velrator.cdt.launch.dsf.gdbremote.launchConfigurationType", "com.velrator.hardwaredebug.rx.e2"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    }

    @Override
    public @Nullable IBuildConfigurationMapping createDebugConfigMapping()
    {
        // Same configuration id as the hardware debug mapping, but with a simulator launch type.
        // getLaunchSubTypes can therefore find subtypes for it when none is requested.
        return new MBSBuildConfigMapping("com.velrator.cdt.managedbuild.gcc.rx.configuration.debug.update", "Debug", "com.velrator.cdt.launch.dsf.simulator.launchConfigurationType"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }

    @Override
    public @Nullable IBuildConfigurationMapping createReleaseConfigMapping()
    {
        // Passes null for the launch type argument, so no launch configuration is attached to
        // Release.
        return new MBSBuildConfigMapping("com.velrator.cdt.managedbuild.gcc.rx.configuration.release.update", "Release", null); //$NON-NLS-1$ //$NON-NLS-2$
    }
}
