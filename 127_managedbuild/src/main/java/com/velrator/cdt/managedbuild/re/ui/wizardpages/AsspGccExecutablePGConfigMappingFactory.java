/*
 * Supplies the build configuration mappings for executable projects that use the GCC ASSP
 * configurations: a hardware-debug mapping and a release mapping, with no plain debug mapping.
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
public class AsspGccExecutablePGConfigMappingFactory implements IPGBuildConfigMappingFactory {

	@Override
	public @Nullable IBuildConfigurationMapping createHardwareDebugConfigMapping() {
		return new MBSBuildConfigMapping("com.velrator.cdt.managedbuild.assp.configuration.debug",
											"HardwareDebug",
											"com.velrator.cdt.launch.dsf.gdbremote.launchConfigurationType");
	}

	@Override
	public @Nullable IBuildConfigurationMapping createDebugConfigMapping() {
		// Returning null means no plain debug mapping is offered, so callers must handle a null
		// result, as the Nullable annotations on all three methods allow.
		return null;
	}

	@Override
	public @Nullable IBuildConfigurationMapping createReleaseConfigMapping() {
		// Only the first argument is set; the second and third are null here, unlike the
		// hardware-debug mapping.
		return new MBSBuildConfigMapping("com.velrator.cdt.managedbuild.assp.configuration.release",
											null,
											null);
	}

}
