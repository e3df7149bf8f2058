package com.velrator.cdt.managedbuild.core.projectconversion;

import org.eclipse.core.runtime.IPath;

/**
 * An interface for a conversion model for a resource configuration defined in a particular project configuration
 *
 *
 * @param <T>
 *            The type of {@link IMBOptionsData}
 */
public interface IMBResourceConfigurationConversionModel<T extends IMBOptionsData> {

	/**
	 * the resource configuration name
	 *
	 * @return String the resource configuration name
	 */
	String getName();

	/**
	 * The resource file path
	 *
	 * @return IPath the file this resource configuration applies to
	 */
	IPath getPath();

	/**
	 * Whether or not this resource configuration is excluded
	 *
	 * @return boolean is excluded.
	 */
	boolean isExcluded();

	/**
	 * Set whether or not this resource configuration is excluded
	 *
	 * @param defaultExclude
	 */
	void setExcluded(boolean defaultExclude);

	/**
	 * Get the {@link IMBOptionsData} for this resource configuration
	 *
	 * @return T instance
	 */
	T getOptionsData();

}
