/*
 * Supplies the build configuration mappings for library projects: a Debug and a Release mapping,
 * each tied to a managed-build configuration id, and no hardware debug mapping.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.generator.headless;

import com.velrator.cdt.managedbuild.core.projectgenerator.IBuildConfigurationMapping;
import com.velrator.cdt.managedbuild.core.projectgenerator.MBSBuildConfigMapping;

import org.eclipse.jdt.annotation.Nullable;

public class CCRXLibraryHeadlessPGConfigMappingFactory implements IHeadlessPGBuildConfigMappingFactory {

	@Override
	public @Nullable IBuildConfigurationMapping createHardwareDebugConfigMapping() {
		// Returns null, so this factory offers no HardwareDebug mapping for library projects.
		return null;
	}

	@Override
	public @Nullable IBuildConfigurationMapping createDebugConfigMapping() {
		return new MBSBuildConfigMapping("com.velrator.cdt.managedbuild.velrator.ccrx.debug.configuration", "Debug", null);
	}

	@Override
	public @Nullable IBuildConfigurationMapping createReleaseConfigMapping() {
		return new MBSBuildConfigMapping("com.velrator.cdt.managedbuild.velrator.ccrx.release.configuration", "Release",
				null);
	}

}
