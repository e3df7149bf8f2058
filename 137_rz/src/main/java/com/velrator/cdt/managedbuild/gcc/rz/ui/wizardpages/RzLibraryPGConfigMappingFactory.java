/*
 * Supplies build configuration mappings for RZ library projects. Debug and Release use the lib
 * configuration ids, and there is no hardware debug mapping.
 */
package com.velrator.cdt.managedbuild.gcc.rz.ui.wizardpages;

import com.velrator.cdt.managedbuild.core.projectgenerator.IBuildConfigurationMapping;
import com.velrator.cdt.managedbuild.core.projectgenerator.MBSBuildConfigMapping;
import com.velrator.cdt.managedbuild.ui.projectgenerator.IPGBuildConfigMappingFactory;

import org.eclipse.jdt.annotation.Nullable;

/**
 *
 * PG Config mapping factory
 */
public class RzLibraryPGConfigMappingFactory implements IPGBuildConfigMappingFactory {
	
	/**
	 * Returns null, so no hardware debug configuration mapping is supplied.
	 */
	public @Nullable IBuildConfigurationMapping createHardwareDebugConfigMapping() {
		return null;
	}
	
	/**
	 * Pairs the library debug configuration id with the name Debug and no launch configuration
	 * type.
	 */
	public @Nullable IBuildConfigurationMapping createDebugConfigMapping() {
		return new MBSBuildConfigMapping(
				"com.velrator.cdt.managedbuild.gcc.rz.configuration.debug.update.lib", 
				"Debug", 
				null);
	}
	
	public @Nullable IBuildConfigurationMapping createReleaseConfigMapping() {
		return new MBSBuildConfigMapping(
				"com.velrator.cdt.managedbuild.gcc.rz.configuration.release.update.lib", 
				null, 
				null);
	}

}
