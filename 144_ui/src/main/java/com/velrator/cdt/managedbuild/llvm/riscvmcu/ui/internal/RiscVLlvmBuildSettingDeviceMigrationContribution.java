/*
 * Offers a device migration for every project: isApplicable accepts any project, and
 * createMigration builds a RiscVLlvmManagedBuildSettingsMigration for the given project.
 */
package com.velrator.cdt.managedbuild.llvm.riscvmcu.ui.internal;

import com.velrator.cdt.core.ui.devicemigration.IDeviceMigration;
import com.velrator.cdt.core.ui.devicemigration.IDeviceMigrationContribution;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Assert;

public class RiscVLlvmBuildSettingDeviceMigrationContribution implements IDeviceMigrationContribution {

	@Override
	public boolean isApplicable(IProject project) {
		return true;
	}

	@Override
	public IDeviceMigration createMigration(IProject project) {
		// Assert.isNotNull throws on a null project, so no migration is built without one.
		Assert.isNotNull(project);
		return new RiscVLlvmManagedBuildSettingsMigration(project);
	}

}
