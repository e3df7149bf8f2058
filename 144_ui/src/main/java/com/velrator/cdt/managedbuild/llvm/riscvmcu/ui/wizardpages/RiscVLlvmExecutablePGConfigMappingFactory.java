/*
 * Describes the build configurations a new RISC-V LLVM executable project gets. HardwareDebug is
 * tied to a GDB remote launch type and a hardware debug id, and Release has no launch type. No
 * plain Debug configuration is created.
 */
package com.velrator.cdt.managedbuild.llvm.riscvmcu.ui.wizardpages;

import com.velrator.cdt.managedbuild.core.projectgenerator.IBuildConfigurationMapping;
import com.velrator.cdt.managedbuild.core.projectgenerator.MBSBuildConfigMapping;
import com.velrator.cdt.managedbuild.ui.projectgenerator.IPGBuildConfigMappingFactory;

import org.eclipse.jdt.annotation.Nullable;

public class RiscVLlvmExecutablePGConfigMappingFactory implements IPGBuildConfigMappingFactory {

	@Override
	public @Nullable IBuildConfigurationMapping createHardwareDebugConfigMapping() {
		return new MBSBuildConfigMapping(
				"com.velrator.cdt.managedbuild.llvm.riscvmcu.configuration.debug", //$NON-NLS-1$
				"HardwareDebug", //$NON-NLS-1$
				"com.velrator.cdt.launch.dsf.gdbremote.launchConfigurationType", //$NON-NLS-1$
				"com.velrator.hardwaredebug.riscv.e2lite" //$NON-NLS-1$
				);
	}

	@Override
	public @Nullable IBuildConfigurationMapping createDebugConfigMapping() {
		// Returning null means no Debug configuration mapping is produced.
		return null;
	}

	@Override
	public @Nullable IBuildConfigurationMapping createReleaseConfigMapping() {
		// The null third argument leaves Release without a launch configuration type.
		return new MBSBuildConfigMapping(
				"com.velrator.cdt.managedbuild.llvm.riscvmcu.configuration.release", //$NON-NLS-1$
				"Release", //$NON-NLS-1$
				null);
	}

}
