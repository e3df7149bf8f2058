/*
 * Tells whether it applies to a project and creates that project's device migration.
 */
package com.velrator.cdt.core.ui.devicemigration;

import org.eclipse.core.resources.IProject;

public interface IDeviceMigrationContribution {
    boolean isApplicable(IProject project);

    IDeviceMigration createMigration(IProject project);
}
