/*
 * Plugs the CCRL PG-file step into device migration: it accepts every project and builds a new
 * CCRLPgFilesMigration for each request.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.internal.ui;

import com.velrator.cdt.core.ui.devicemigration.IDeviceMigration;
import com.velrator.cdt.core.ui.devicemigration.IDeviceMigrationContribution;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Assert;

/**
 * CCRL device migration contribution for PG files.
 *
 */
public class CCRLPgFilesDeviceMigrationContribution implements IDeviceMigrationContribution {

    @Override
    public boolean isApplicable(IProject project) {
        return true;
    }

    @Override
    public IDeviceMigration createMigration(IProject project) {
        // A null project fails this assertion before any migration is built.
        Assert.isNotNull(project);
        return new CCRLPgFilesMigration(project);
    }
}
