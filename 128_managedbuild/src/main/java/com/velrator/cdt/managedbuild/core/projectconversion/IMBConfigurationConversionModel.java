package com.velrator.cdt.managedbuild.core.projectconversion;

import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import java.util.Set;

import org.eclipse.cdt.core.settings.model.ICSourceEntry;
import org.eclipse.jdt.annotation.Nullable;

/**
 * An interface for models that contain information about a project configuration to convert
 *
 *
 * @param <T>
 *            The type of {@link IMBOptionsData} holding the data for this conversion model
 */
public interface IMBConfigurationConversionModel<T extends IMBOptionsData> {

	/**
	 * The old/existing configuration ID
	 *
	 * @return String the configuration ID
	 */
	String getOriginalId();

	/**
	 * Get the original base ID for this configuration if is a child.
	 *
	 * @return null if not a child.
	 */
	@Nullable
	String getOriginalBaseId();

	/**
	 * The old/existing configuration name
	 *
	 * @return String the configuration Name
	 */
	String getName();

	/**
	 * get the new Base ID for the configuration.
	 *
	 * @return the ID of the base configuration to create the new configuration from
	 */
	String getNewBaseId();

	/**
	 * get the {@link IMBOptionsData} associated with this configuration model
	 *
	 * @return the {@link IMBOptionsData}
	 */
	T getOptionsData();

	/**
	 * get the toolchain for this configuration model
	 *
	 * @return the toolchain, null by default
	 */
	default @Nullable IToolchainInstance getToolchain() {
		// Defaults to no per-configuration toolchain; implementers override to supply one.
		return null;
	}

	/**
	 * The set of resource configurations
	 *
	 * @return the resource configuration models
	 */
	Set<IMBResourceConfigurationConversionModel<T>> getResourceConfigurations();

	/**
	 * The list of CDT source entries
	 *
	 * @return ICSourceEntry[] the CDT source entries
	 */
	ICSourceEntry[] getSourcePaths();

	/**
	 * The pre-build step
	 *
	 * @return String the bash command(s) for prebuild step
	 */
	@Nullable
	String getPrebuildStep();

	/**
	 * The pre-build announcement
	 *
	 * @return String the pre-build announcement
	 */
	@Nullable
	String getPreannouncebuildStep();

	/**
	 * The post-build step
	 *
	 * @return String the bash command(s) for postbuild step
	 */
	@Nullable
	String getPostbuildStep();

	/**
	 * The post-build announcement
	 *
	 * @return String the post-build announcement
	 */
	@Nullable
	String getPostannouncebuildStep();

	/**
	 * The name to use when creating the out artifact. Can be null if none to override.
	 *
	 * @return String the artifact name
	 */
	@Nullable
	String getBuildArtifactName();

	/**
	 * Get environment data for this configuration
	 *
	 * @return the {@link IConfigurationEnvironmentData}
	 */
	default @Nullable IConfigurationEnvironmentData getEnvironmentData() {
		// Null makes setEnvironment skip this configuration entirely.
		return null;
	}
}
