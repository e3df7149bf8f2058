/*
 * Supplies the build configuration mappings for RX executable projects. Hardware debug and debug
 * share one configuration id: hardware debug adds a "HardwareDebug" name, the GDB remote launch
 * type and a debugger id, while debug uses the simulator launch type. Release uses its own
 * configuration id with no name and no launch type.
 */
package com.velrator.cdt.managedbuild.gcc.rx.ui.wizardpages;

import com.velrator.cdt.managedbuild.core.projectgenerator.IBuildConfigurationMapping;
import com.velrator.cdt.managedbuild.core.projectgenerator.MBSBuildConfigMapping;
import com.velrator.cdt.managedbuild.ui.projectgenerator.IPGBuildConfigMappingFactory;

import org.eclipse.jdt.annotation.Nullable;

public class RXExecutablePGConfigMappingFactory implements IPGBuildConfigMappingFactory {

	@Override
	public @Nullable IBuildConfigurationMapping createHardwareDebugConfigMapping() {
		return new MBSBuildConfigMapping("com.velrator.cdt.managedbuild.gcc.rx.configuration.debug.update", "HardwareDebug", //$NON-NLS-1$ //$NON-NLS-2$
				"com.velrator.cdt.launch.dsf.gdbremote.launchConfigurationType", //$NON-NLS-1$
				"com.velrator.hardwaredebug.rx.e2"); //$NON-NLS-1$
	}

	@Override
	public @Nullable IBuildConfigurationMapping createDebugConfigMapping() {
		return new MBSBuildConfigMapping("com.velrator.cdt.managedbuild.gcc.rx.configuration.debug.update", null, //$NON-NLS-1$
				"com.velrator.cdt.launch.dsf.simulator.launchConfigurationType"); //$NON-NLS-1$
	}

	@Override
	public @Nullable IBuildConfigurationMapping createReleaseConfigMapping() {
		return new MBSBuildConfigMapping("com.velrator.cdt.managedbuild.gcc.rx.configuration.release.update", null, null); //$NON-NLS-1$
	}

}
