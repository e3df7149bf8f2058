package com.velrator.cdt.managedbuild.core.projectconversion;

import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Generic type interface for containing the conversion model data for a
 * {@link com.velrator.cdt.managedbuild.core.projectconversion.AbstractMBProjectConverter}
 *
 *
 * @param <T>
 *            The type of {@link IMBOptionsData} to use in {@link IMBConfigurationConversionModel} and
 *            {@link IMBResourceConfigurationConversionModel}
 */
public interface IManagedBuildProjectConverterModel<T extends IMBOptionsData> {

	/**
	 * @return the project to convert
	 */
	IProject getProject();

	/**
	 * Get the toolchain to use.
	 *
	 * @return the toolchain, or null if none
	 */
	@Nullable IToolchainInstance getToolchain();

	/**
	 * The set of configuration conversion models
	 *
	 * @return the configuration models
	 */
	Set<IMBConfigurationConversionModel<T>> getConfigurationModels();

	/**
	 * any active configuration previously in use in the workspace
	 *
	 * @return the active configuration name, null by default.
	 */
	default @Nullable String getActiveConfigName() {
		// Null means no configuration is made active by the converter and the description keeps
		// its own choice.
		return null;
	}
}
