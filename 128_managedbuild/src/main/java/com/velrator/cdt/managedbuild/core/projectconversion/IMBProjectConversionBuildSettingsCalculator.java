package com.velrator.cdt.managedbuild.core.projectconversion;

import com.velrator.cdt.managedbuild.core.projectgenerator.IPGBuildSetting;

/**
 * An interface for objects whose purpose it is to produce {@link IPGBuildSetting} objects to apply to a
 * {@link IConfiguration} or {@link IResourceConfiguration} based on the specific implementation of the
 * {@link IManagedBuildProjectConverterModel}
 *
 *
 * @param <M>
 *            the type of {@link IManagedBuildProjectConverterModel} that contains the information on the project to
 *            convert from
 * @param <D>
 *            the type of {@link IMBOptionsData} used to store data on build settings for a given configuration.
 */
public interface IMBProjectConversionBuildSettingsCalculator<M extends IManagedBuildProjectConverterModel<D>, D extends IMBOptionsData> {

	/**
	 * Calculates the build settings to be applied to a resource configuration for the conversion process
	 *
	 * @param updater
	 *            the model used to guide the conversion
	 * @param resourceConfiguration
	 *            the resource configuration to calculate the setting for
	 * @return the build settings
	 *
	 */
	IPGBuildSetting<?>[] getBuildSettingsForConfig(M updater,
			IMBResourceConfigurationConversionModel<D> resourceConfiguration);

	/**
	 * Calculates the build settings to be applied to a configuration for the conversion process.
	 *
	 * @param updater
	 *            the model used to guide the conversion
	 * @param configuration
	 *            the source configuration model to calculate the setting for
	 * @return the build settings
	 *
	 */
	IPGBuildSetting<?>[] getBuildSettingsForConfig(M updater, IMBConfigurationConversionModel<D> configuration);
}
