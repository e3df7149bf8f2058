/*
 * Declares the three build configuration mappings a headless generator can request, and any of
 * them may be null when a project type lacks that configuration.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.generator.headless;

import com.velrator.cdt.managedbuild.core.projectgenerator.IBuildConfigurationMapping;

import org.eclipse.jdt.annotation.Nullable;

public interface IHeadlessPGBuildConfigMappingFactory {
	public @Nullable IBuildConfigurationMapping createHardwareDebugConfigMapping();

	public @Nullable IBuildConfigurationMapping createDebugConfigMapping();

	public @Nullable IBuildConfigurationMapping createReleaseConfigMapping();

}
