/*
 * Maps a library project's build configurations to a single Release configuration with its own
 * library id; the hardware debug and debug mappings are both null.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.ui.wizardpage;

import com.velrator.cdt.managedbuild.core.projectgenerator.IBuildConfigurationMapping;
import com.velrator.cdt.managedbuild.core.projectgenerator.MBSBuildConfigMapping;
import com.velrator.cdt.managedbuild.ui.projectgenerator.IPGBuildConfigMappingFactory;

import org.eclipse.jdt.annotation.Nullable;

public class VelratorCCRHLibraryPGConfigMappingFactory implements IPGBuildConfigMappingFactory
{
	@Override
	public @Nullable IBuildConfigurationMapping createHardwareDebugConfigMapping()
	{
		return null;
	}

	@Override
	public @Nullable IBuildConfigurationMapping createDebugConfigMapping()
	{
		return null;
	}

	@Override
	public @Nullable IBuildConfigurationMapping createReleaseConfigMapping()
	{
		// The id ends in .lib, which keeps it apart from the executable Release configuration id.
		return new MBSBuildConfigMapping("com.velrator.cdt.managedbuild.velrator.ccrh.release.configuration.lib", //$NON-NLS-1$
				"Release", //$NON-NLS-1$
				null);
	}
}
