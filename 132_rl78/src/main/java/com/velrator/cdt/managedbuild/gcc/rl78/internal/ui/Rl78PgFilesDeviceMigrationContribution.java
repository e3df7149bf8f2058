/*
 * Registers the RL78 project generation file migration for device changes; every project is
 * accepted, and a migration is only created for a non-null project.
 */
package com.velrator.cdt.managedbuild.gcc.rl78.internal.ui;

import com.velrator.cdt.core.ui.devicemigration.IDeviceMigration;
import com.velrator.cdt.core.ui.devicemigration.IDeviceMigrationContribution;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Assert;

/**
 * PGモデルのデバイス移行実行クラス。
 */
public class Rl78PgFilesDeviceMigrationContribution implements IDeviceMigrationContribution {

    @Override
    public boolean isApplicable(final IProject project) {
        return true;
    }

    @SuppressWarnings("null")
    @Override
    public IDeviceMigration createMigration(final IProject project) {
        // Assert throws on a null project, so a migration is never built for null.
        Assert.isNotNull(project);
        return new Rl78GccPgFilesMigration(project);
    }

}
