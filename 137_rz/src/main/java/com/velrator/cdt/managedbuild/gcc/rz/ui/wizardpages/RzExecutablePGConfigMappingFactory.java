/*
 * Supplies build configuration mappings for RZ executable projects: a hardware debug configuration
 * tied to a GDB remote launch type and a release configuration, with no plain Debug mapping.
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
public class RzExecutablePGConfigMappingFactory implements IPGBuildConfigMappingFactory {
	
	/**
	 * Pairs the debug configuration id with the name HardwareDebug and a launch configuration type
	 * id.
	 */
	public @Nullable IBuildConfigurationMapping createHardwareDebugConfigMapping() {
		return new MBSBuildConfigMapping(
				"com.velrator.cdt.managedbuild.gcc.rz.configuration.debug.update", 
				"HardwareDebug", 
				"com.velrator.cdt.launch.dsf.gdbremote.launchConfigurationType");
	}
	
	public @Nullable IBuildConfigurationMapping createDebugConfigMapping() {
		/* No plain Debug configuration for executable projects */
		return null;
	}
	
	/**
	 * Release gives only the configuration id, with null for the other two arguments.
	 */
	public @Nullable IBuildConfigurationMapping createReleaseConfigMapping() {
		return new MBSBuildConfigMapping(
				"com.velrator.cdt.managedbuild.gcc.rz.configuration.release.update", 
				null, 
				null);
	}

}
