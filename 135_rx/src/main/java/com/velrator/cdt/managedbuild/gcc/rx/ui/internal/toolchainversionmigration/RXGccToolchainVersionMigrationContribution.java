/*
 * Decides whether the toolchain version migration applies to a project and, if it does, creates
 * the RX managed build settings migration. A project qualifies when it lacks the ddsc nature, or
 * when its natures cannot be read.
 */
package com.velrator.cdt.managedbuild.gcc.rx.ui.internal.toolchainversionmigration;

import com.velrator.cdt.core.ui.toolchainversionmigration.IToolchainVersionMigration;
import com.velrator.cdt.core.ui.toolchainversionmigration.IToolchainVersionMigrationContribution;
import com.velrator.cdt.managedbuild.gcc.rx.internal.ui.RxGccMBUIPluginUtils;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;

public class RXGccToolchainVersionMigrationContribution implements IToolchainVersionMigrationContribution{

	@Override
	public boolean isApplicable(IProject project) {
        try {
            // getNature returns null when the project lacks this nature, so only ddsc projects are
            // turned down.
            if (project.getNature("com.velrator.cdt.ddsc.contentgen.ddscNature") == null) { //$NON-NLS-1$
                return true;
            }
        }
        catch (CoreException e) {
            RxGccMBUIPluginUtils.logException("Unable to get the project nature for device migration checks.", e); //$NON-NLS-1$
            // A failed lookup is logged, and the project is still treated as applicable.
            return true;
        }
        return false;
	}

	@Override
	public IToolchainVersionMigration createMigration(IProject project) {
        Assert.isNotNull(project);
        // A null project trips the assertion before the migration is constructed.
        return new RXGccManagedBuildSettingsToolchainVersionMigration(project);
	}

}
