/*
 * Binds the generic managed build settings migration to the RISC-V LLVM project generation model.
 * The constructor passes the project and model class to the base class and then calls init.
 * getPGAdapterFactory hands back a new adapter factory for that model on each call.
 */
package com.velrator.cdt.managedbuild.llvm.riscvmcu.ui.internal;

import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModelAdapterFactory;
import com.velrator.cdt.managedbuild.llvm.riscvmcu.projectgenerator.RiscVLlvmPGModelAdapterFactory;
import com.velrator.cdt.managedbuild.llvm.riscvmcu.projectgenerator.RiscVLlvmProjectGenerationModel;
import com.velrator.cdt.managedbuild.ui.devicemigration.AbstractManagedBuildSettingsMigration;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.annotation.NonNull;

/**
 * This class migrates the ManagedBuildSettings.
 * See {@link AbstractManagedBuildSettingsMigration} for more detail.
 */
public class RiscVLlvmManagedBuildSettingsMigration extends AbstractManagedBuildSettingsMigration<RiscVLlvmProjectGenerationModel> {
	protected RiscVLlvmManagedBuildSettingsMigration(@NonNull IProject project) {
		super(project, RiscVLlvmProjectGenerationModel.class);
		// init is called only after super(...) has returned, so anything the base constructor sets
		// up exists before init runs.
		init();
	}

	@Override
	protected @NonNull IManagedBuildProjectGenerationModelAdapterFactory<RiscVLlvmProjectGenerationModel> getPGAdapterFactory() {
		return new RiscVLlvmPGModelAdapterFactory();
	}
}
