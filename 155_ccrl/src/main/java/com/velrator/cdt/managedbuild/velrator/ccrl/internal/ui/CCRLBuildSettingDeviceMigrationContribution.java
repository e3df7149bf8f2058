/*
 * Plugs the CCRL build-settings step into device migration: it accepts every project and, for each
 * request, builds a new CCRLManagedBuildSettingsMigration bound to that project.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.internal.ui;

import com.velrator.cdt.core.ui.devicemigration.IDeviceMigration;
import com.velrator.cdt.core.ui.devicemigration.IDeviceMigrationContribution;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Assert;

/**
 * CCRL device migration contribution for build settings.
 * 
 *
 */
public class CCRLBuildSettingDeviceMigrationContribution implements IDeviceMigrationContribution {

    @Override
    public boolean isApplicable(IProject project) {
        // This contribution is always applicable
        return true;
    }

    @Override
    public IDeviceMigration createMigration(IProject project) {
        // A null project fails here with an assertion error instead of reaching the migration
        // constructor.
        Assert.isNotNull(project);
        return new CCRLManagedBuildSettingsMigration(project);
    }
}
