/*
 * Supplies the build configuration mappings for executable projects that use the IAR ASSP
 * configurations, mirroring the GCC factory in this package with IAR-specific configuration
 * strings.
 */
package com.velrator.cdt.managedbuild.re.ui.wizardpages;

import com.velrator.cdt.managedbuild.core.projectgenerator.IBuildConfigurationMapping;
import com.velrator.cdt.managedbuild.core.projectgenerator.MBSBuildConfigMapping;
import com.velrator.cdt.managedbuild.ui.projectgenerator.IPGBuildConfigMappingFactory;

import org.eclipse.jdt.annotation.Nullable;

/**
 * This is a factory class for create {@link IBuildConfigurationMapping} objects
 * for executable projects of ASSPs.
 */
public class AsspIarExecutablePGConfigMappingFactory implements IPGBuildConfigMappingFactory {

	@Override
	public @Nullable IBuildConfigurationMapping createHardwareDebugConfigMapping() {
		// The second and third arguments match the GCC variant exactly; only the first,
		// IAR-specific configuration string differs.
		return new MBSBuildConfigMapping("com.velrator.cdt.managedbuild.assp.iar.configuration.debug",
											"HardwareDebug",
											"com.velrator.cdt.launch.dsf.gdbremote.launchConfigurationType");
	}

	@Override
	public @Nullable IBuildConfigurationMapping createDebugConfigMapping() {
		// As with GCC, no plain debug mapping is offered, and callers receive null.
		return null;
	}

	@Override
	public @Nullable IBuildConfigurationMapping createReleaseConfigMapping() {
		return new MBSBuildConfigMapping("com.velrator.cdt.managedbuild.assp.iar.configuration.release",
											null,
											null);
	}

}
