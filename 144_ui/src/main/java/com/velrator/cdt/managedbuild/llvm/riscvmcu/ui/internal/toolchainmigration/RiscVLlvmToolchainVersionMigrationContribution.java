/*
 * Registers the toolchain version migration for every project: isApplicable accepts any project,
 * and createMigration asserts the project is non-null before constructing a
 * RiscVLlvmManagedBuildSettingsToolchainVersionMigration.
 */
package com.velrator.cdt.managedbuild.llvm.riscvmcu.ui.internal.toolchainmigration;

import com.velrator.cdt.core.ui.toolchainversionmigration.IToolchainVersionMigration;
import com.velrator.cdt.core.ui.toolchainversionmigration.IToolchainVersionMigrationContribution;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Assert;

public class RiscVLlvmToolchainVersionMigrationContribution implements IToolchainVersionMigrationContribution {

	@Override
	public boolean isApplicable(IProject project) {
		return true;
	}

	@Override
	public IToolchainVersionMigration createMigration(IProject project) {
		Assert.isNotNull(project);
		return new RiscVLlvmManagedBuildSettingsToolchainVersionMigration(project);
	}
}
