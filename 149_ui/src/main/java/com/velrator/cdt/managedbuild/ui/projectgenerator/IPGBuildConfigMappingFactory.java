package com.velrator.cdt.managedbuild.ui.projectgenerator;

import com.velrator.cdt.managedbuild.core.projectgenerator.IBuildConfigurationMapping;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Supplies the build configuration mappings for the common settings page; each method may return
 * null to leave that configuration out.
 */
public interface IPGBuildConfigMappingFactory {

	/**
	 * Creates the appropriate build config mapping for Hardware Debug. If not needed then return null
	 *
	 * @return A concrete object (or null if not needed)
	 */
	@Nullable IBuildConfigurationMapping createHardwareDebugConfigMapping();

	/**
	 * Creates the appropriate build config mapping for Debug. Not usually null
	 *
	 * @return A concrete object
	 */
	@Nullable IBuildConfigurationMapping createDebugConfigMapping();

	/**
	 * Creates the appropriate build config mapping for Release. If not needed then return null
	 *
	 * @return A concrete object (or null if not needed)
	 */
	@Nullable IBuildConfigurationMapping createReleaseConfigMapping();

}
