/*
 * Decides whether the managed build settings device migration applies to a project and, if it
 * does, creates one for that project. A project qualifies when it lacks the ddsc
 * content-generation nature, or when its natures cannot be read.
 */
package com.velrator.cdt.managedbuild.gcc.rx.internal.ui;

import com.velrator.cdt.core.ui.devicemigration.IDeviceMigration;
import com.velrator.cdt.core.ui.devicemigration.IDeviceMigrationContribution;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;

/**
 * Project migration contribution that allows migrating the managed build
 * settings of a project to a new device type.
 */
public class RxGccBuildSettingDeviceMigrationContribution implements IDeviceMigrationContribution {
    @Override
    public boolean isApplicable(IProject project) {
        try {
            // getNature returns null when the project does not carry this nature, so only projects
            // that have it are turned down.
            if (project.getNature("com.velrator.cdt.ddsc.contentgen.ddscNature") == null) { //$NON-NLS-1$
                return true;
            }
        }
        catch (CoreException e) {
            RxGccMBUIPluginUtils.logException("Unable to get the project nature for device migration checks.", e); //$NON-NLS-1$
            // A failed nature lookup is logged, and the project is still treated as applicable
            // rather than skipped.
            return true;
        }
        return false;
    }

    @Override
    public IDeviceMigration createMigration(IProject project) {
        // Fails fast on a null project before a migration is built for it.
        Assert.isNotNull(project);
        return new RxGccManagedBuildSettingsMigration(project);
    }
}
