package com.velrator.cdt.build.cmake.core;

import org.eclipse.cdt.cmake.core.internal.CMakeBuildConfigurationProvider;

/**
 * Exposes the ID of the CMake build configuration provider it extends.
 */
public class RVeneerCMakeBuildConfigurationProvider extends CMakeBuildConfigurationProvider {

	// Returns the ID of the underlying CMake build configuration provider
	public static String getIdVeneer() {
		return ID;
	}

}
