/*
 * Maps the executable project's build configurations: a HardwareDebug configuration tied to a
 * remote GDB launch type and a hardware debug target id, a Release configuration without a launch
 * type, and no Debug configuration.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.ui.wizardpage;

import com.velrator.cdt.managedbuild.core.projectgenerator.IBuildConfigurationMapping;
import com.velrator.cdt.managedbuild.core.projectgenerator.MBSBuildConfigMapping;
import com.velrator.cdt.managedbuild.ui.projectgenerator.IPGBuildConfigMappingFactory;

import org.eclipse.jdt.annotation.Nullable;

public class VelratorCCRHExecutePGConfigMappingFactory implements IPGBuildConfigMappingFactory
{
	@Override
	public @Nullable IBuildConfigurationMapping createHardwareDebugConfigMapping()
	{
		return new MBSBuildConfigMapping("com.velrator.cdt.managedbuild.velrator.ccrh.hardwaredebug.configuration", //$NON-NLS-1$
				"HardwareDebug", //$NON-NLS-1$
				"com.velrator.cdt.launch.dsf.gdbremote.launchConfigurationType", //$NON-NLS-1$
				"com.velrator.hardwaredebug.rh850.e1"); //$NON-NLS-1$
	}

	@Override
	public @Nullable IBuildConfigurationMapping createDebugConfigMapping()
	{
		// Returns null, so this factory supplies no Debug mapping.
		return null;
	}

	@Override
	public @Nullable IBuildConfigurationMapping createReleaseConfigMapping()
	{
		// The null third argument leaves Release without the launch configuration type that
		// HardwareDebug gets.
		return new MBSBuildConfigMapping("com.velrator.cdt.managedbuild.velrator.ccrh.release.configuration", //$NON-NLS-1$
				"Release", //$NON-NLS-1$
				null);
	}

}
