/*
 * Offers a project generation file migration for every project: isApplicable accepts any project,
 * and createMigration builds a RiscVLlvmPgFilesMigration after asserting the project is non-null.
 */
package com.velrator.cdt.managedbuild.llvm.riscvmcu.ui.internal;

import com.velrator.cdt.core.ui.devicemigration.IDeviceMigration;
import com.velrator.cdt.core.ui.devicemigration.IDeviceMigrationContribution;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Assert;

public class RiscVLlvmPgFilesDeviceMigrationContribution implements IDeviceMigrationContribution {

	@Override
	public boolean isApplicable(IProject project) {
		return true;
	}

	@Override
	public IDeviceMigration createMigration(IProject project) {
		Assert.isNotNull(project);
		return new RiscVLlvmPgFilesMigration(project);
	}

}
