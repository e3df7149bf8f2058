/*
 * Supplies the three build configuration mappings for a headless CCRX project: hardware debug on
 * the GDB remote launch type with a default subtype, debug on the simulator launch type, and
 * release with no launch type. Each call builds a new mapping.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.generator.headless;

import com.velrator.cdt.managedbuild.core.projectgenerator.IBuildConfigurationMapping;
import com.velrator.cdt.managedbuild.core.projectgenerator.MBSBuildConfigMapping;

import org.eclipse.jdt.annotation.Nullable;

public class CCRXExecuteHeadlessPGConfigMappingFactory implements IHeadlessPGBuildConfigMappingFactory {

	@Override
	public @Nullable IBuildConfigurationMapping createHardwareDebugConfigMapping() {
		// The last argument is the default subtype, which AbstractVelratorCCRXHeadlessProject
		// keeps only if it applies to the device.
		return new MBSBuildConfigMapping(
				"com.velrator.cdt.managedbuild.velrator.ccrx.hardwaredebug.configuration",
				"HardwareDebug",
				"com.velrator.cdt.launch.dsf.gdbremote.launchConfigurationType",
				"com.velrator.hardwaredebug.rx.e2");
	}

	@Override
	public @Nullable IBuildConfigurationMapping createDebugConfigMapping() {
		return new MBSBuildConfigMapping(
				"com.velrator.cdt.managedbuild.velrator.ccrx.debug.configuration",
				"Debug",
				"com.velrator.cdt.launch.dsf.simulator.launchConfigurationType");
	}

	@Override
	public @Nullable IBuildConfigurationMapping createReleaseConfigMapping() {
		return new MBSBuildConfigMapping(
				"com.velrator.cdt.managedbuild.velrator.ccrx.release.configuration",
				"Release",
				null);
	}

}
