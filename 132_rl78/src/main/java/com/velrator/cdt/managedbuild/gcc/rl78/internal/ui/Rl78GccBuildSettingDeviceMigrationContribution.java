/*
 * Supplies the device migration for RL78 GCC managed build settings: it accepts every project, and
 * after asserting the project is not null it builds a new settings migration for it.
 */
package com.velrator.cdt.managedbuild.gcc.rl78.internal.ui;

import com.velrator.cdt.core.ui.devicemigration.IDeviceMigration;
import com.velrator.cdt.core.ui.devicemigration.IDeviceMigrationContribution;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Assert;

public class Rl78GccBuildSettingDeviceMigrationContribution implements IDeviceMigrationContribution {

    @Override
    public boolean isApplicable(final IProject project) {
        return true;
    }

    @SuppressWarnings("null")
    @Override
    public IDeviceMigration createMigration(final IProject project) {
        Assert.isNotNull(project);
        return new Rl78GccManagedBuildSettingsMigration(project);
    }

}
