/*
 * Specializes the managed build settings migration for a toolchain version change to the RISC-V
 * LLVM model. The constructor gives the base class the project and model class, then calls init.
 * getPGAdapterFactory supplies a new adapter factory on each call, and getXmiToolchainId names the
 * XMI toolchain.
 */
package com.velrator.cdt.managedbuild.llvm.riscvmcu.ui.internal.toolchainmigration;

import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModelAdapterFactory;
import com.velrator.cdt.managedbuild.llvm.riscvmcu.projectgenerator.RiscVLlvmPGModelAdapterFactory;
import com.velrator.cdt.managedbuild.llvm.riscvmcu.projectgenerator.RiscVLlvmProjectGenerationModel;
import com.velrator.cdt.managedbuild.ui.toolchainversionmigration.AbstractManagedBuildSettingsToolchainVersionMigration;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.annotation.NonNull;

/**
 * This class migrates the ManagedBuildSettings for a toolchain version change.
 * See {@link AbstractManagedBuildSettingsToolchainVersionMigration} for more detail.
 */
public class RiscVLlvmManagedBuildSettingsToolchainVersionMigration extends AbstractManagedBuildSettingsToolchainVersionMigration<RiscVLlvmProjectGenerationModel> {
	protected RiscVLlvmManagedBuildSettingsToolchainVersionMigration(@NonNull IProject project) {
		super(project, RiscVLlvmProjectGenerationModel.class);
		// init runs after super(...) returns, so anything the base constructor sets up exists
		// first.
		init();
	}

	@Override
	protected @NonNull IManagedBuildProjectGenerationModelAdapterFactory<RiscVLlvmProjectGenerationModel> getPGAdapterFactory() {
		return new RiscVLlvmPGModelAdapterFactory();
	}

	@Override
	protected String getXmiToolchainId() {
		// Matches the id returned by RiscVLlvmDeviceSelectionUI.getToolchainId.
		return "LLVM_RISCV_ASSP";  //$NON-NLS-1$
	}
}
