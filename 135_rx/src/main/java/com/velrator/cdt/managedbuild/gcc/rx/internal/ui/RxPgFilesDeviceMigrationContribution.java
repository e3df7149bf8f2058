/*
 * Decides whether the .pg_* file migration applies to a project and, if it does, creates one. It
 * uses the same rule as the build settings contribution: the project must lack the ddsc nature, or
 * its natures must be unreadable.
 */
package com.velrator.cdt.managedbuild.gcc.rx.internal.ui;

import com.velrator.cdt.core.ui.devicemigration.IDeviceMigration;
import com.velrator.cdt.core.ui.devicemigration.IDeviceMigrationContribution;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;

/**
 * Device migration contribution providing the migration of .pg_* files, related
 * to managed build projects, during a device migration operation.
 */
public class RxPgFilesDeviceMigrationContribution implements IDeviceMigrationContribution {
    
    @Override
    public boolean isApplicable(IProject project) {
        try {
            // getNature returns null when the nature is absent, so only ddsc projects are
            // excluded.
            if (project.getNature("com.velrator.cdt.ddsc.contentgen.ddscNature") == null) { //$NON-NLS-1$
                return true;
            }
        }
        catch (CoreException e) {
            RxGccMBUIPluginUtils.logException("Unable to get the project nature for device migration checks.", e); //$NON-NLS-1$
            // A failed lookup is logged, and the project still counts as applicable.
            return true;
        }
        return false;
    }

    @Override
    public IDeviceMigration createMigration(IProject project) {
        // Rejects a null project before the migration is built.
        Assert.isNotNull(project);
        return new RxGccPgFilesMigration(project);
    }
}
