/*
 * Binds the generic project generation file migration to the RISC-V LLVM model. The constructor
 * gives the base class the project and the model class. getPGAdapterFactory supplies the matching
 * adapter factory.
 */
package com.velrator.cdt.managedbuild.llvm.riscvmcu.ui.internal;

import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModelAdapterFactory;
import com.velrator.cdt.managedbuild.llvm.riscvmcu.projectgenerator.RiscVLlvmPGModelAdapterFactory;
import com.velrator.cdt.managedbuild.llvm.riscvmcu.projectgenerator.RiscVLlvmProjectGenerationModel;
import com.velrator.cdt.managedbuild.ui.devicemigration.AbstractPGFileMigration;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.annotation.NonNull;

/**
 * This class migrates the project generation files.
 * See {@link AbstractPGFileMigration} for more detail.
 */
public class RiscVLlvmPgFilesMigration extends AbstractPGFileMigration<RiscVLlvmProjectGenerationModel> {
	protected RiscVLlvmPgFilesMigration(@NonNull IProject project) {
		// Unlike the two settings migrations in this package, this constructor does not call init
		// after super(...).
		super(project, RiscVLlvmProjectGenerationModel.class);
	}

	@Override
	protected @NonNull IManagedBuildProjectGenerationModelAdapterFactory<RiscVLlvmProjectGenerationModel> getPGAdapterFactory() {
		// A new factory is created on every call; nothing is cached here.
		return new RiscVLlvmPGModelAdapterFactory();
	}
}
