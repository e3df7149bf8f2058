package com.velrator.cdt.managedbuild.core.projectconversion;

import org.eclipse.cdt.core.cdtvariables.ICdtVariable;
import org.eclipse.cdt.core.envvar.IEnvironmentVariable;

/**
 * A configuration environment data interface for use in the {@link IMBConfigurationConversionModel} for the conversion.
 *
 * @see IManagedBuildProjectConverterModel
 */
public interface IConfigurationEnvironmentData {

	/**
	 * The CDT macros to set
	 *
	 * @return cdtMacros the macros
	 */
	ICdtVariable[] getMacros();

	/**
	 * The list of CDT envinment variable entries
	 *
	 * @return IEnvironmentVariable[] the CDT environment variable entries
	 */
	IEnvironmentVariable[] getEnvironmentVariables();

	/**
	 * Whether or not to append contributed environment
	 *
	 * @return boolean true to append the contributed environment
	 */
	boolean appendContributedEnvironment();
}
