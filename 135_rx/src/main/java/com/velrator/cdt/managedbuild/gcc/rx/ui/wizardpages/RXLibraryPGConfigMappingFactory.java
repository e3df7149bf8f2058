/*
 * Supplies the build configuration mappings for RX library projects. It returns separate ".lib"
 * debug and release configuration ids, each with no name and no launch type.
 */
package com.velrator.cdt.managedbuild.gcc.rx.ui.wizardpages;

import com.velrator.cdt.managedbuild.core.projectgenerator.IBuildConfigurationMapping;
import com.velrator.cdt.managedbuild.core.projectgenerator.MBSBuildConfigMapping;
import com.velrator.cdt.managedbuild.ui.projectgenerator.IPGBuildConfigMappingFactory;

import org.eclipse.jdt.annotation.Nullable;

public class RXLibraryPGConfigMappingFactory implements IPGBuildConfigMappingFactory {

	@Override
	public @Nullable IBuildConfigurationMapping createHardwareDebugConfigMapping() {
		// Returns null, so library projects get no hardware debug configuration mapping.
		return null;
	}

	@Override
	public @Nullable IBuildConfigurationMapping createDebugConfigMapping() {
		return new MBSBuildConfigMapping("com.velrator.cdt.managedbuild.gcc.rx.configuration.debug.update.lib", null, null); //$NON-NLS-1$
	}

	@Override
	public @Nullable IBuildConfigurationMapping createReleaseConfigMapping() {
		return new MBSBuildConfigMapping("com.velrator.cdt.managedbuild.gcc.rx.configuration.release.update.lib", null, null); //$NON-NLS-1$
	}
}
