package com.velrator.cdt.ddsc.toolchain.info;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;

/**
 * This interface provides some extra methods for toolchain information.
 * 
 */
public interface IDdscToolchainInfo {

	/**
	 * Get a toolchain version for the given configuration.
	 * 
	 * @param config Build configuration to get the toolchain version for.
	 * @return The toolchain version, or <code>null</code> if the configuration is invalid or the method is not 
	 * implemented.
	 */
	default String getToolchainVersion(IConfiguration config) {
		// Returning null doubles as the answer for an unknown version, so callers must treat null
		// as "no version" rather than as an error.
		return null;
	}

	/**
	 * Set a toolchain version for the given configuration.
	 * 
	 * @param config Build configuration to set the toolchain version for.
	 * @param version The toolchain version.
	 */
	default void setToolchainVersion(IConfiguration config, String version) {
	}

	/**
	 * Set default toolchain specific options for the given configuration.
	 * 
	 * @param config Build configuration to set the default toolchain specific options for.
	 * @throws BuildException If there is a problem getting and/or modifying option values.
	 */
	default void setToolchainDefaultOptions(IConfiguration config) throws BuildException {
	}

}
