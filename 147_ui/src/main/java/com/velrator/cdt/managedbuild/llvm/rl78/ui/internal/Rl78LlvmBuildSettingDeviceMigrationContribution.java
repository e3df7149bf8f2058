/*
 * Offers every project the RL78 LLVM managed-build settings migration: isApplicable accepts any
 * project, and createMigration asserts the project is not null, then returns a new
 * Rl78LlvmManagedBuildSettingsMigration for it.
 */
package com.velrator.cdt.managedbuild.llvm.rl78.ui.internal;

import com.velrator.cdt.core.ui.devicemigration.IDeviceMigration;
import com.velrator.cdt.core.ui.devicemigration.IDeviceMigrationContribution;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Assert;

public class Rl78LlvmBuildSettingDeviceMigrationContribution implements IDeviceMigrationContribution {

    @Override
    public boolean isApplicable(IProject project) {
        return true;
    }

    @Override
    public IDeviceMigration createMigration(IProject project) {
        Assert.isNotNull(project);
        return new Rl78LlvmManagedBuildSettingsMigration(project);
    }
}
