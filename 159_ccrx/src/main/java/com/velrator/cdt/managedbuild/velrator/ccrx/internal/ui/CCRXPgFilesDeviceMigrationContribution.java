/*
 * Decides whether a project gets the CC-RX device migration of project generation files, and
 * creates that migration. It applies when the checked nature is absent or cannot be read.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.internal.ui;

import com.velrator.cdt.core.ui.devicemigration.IDeviceMigration;
import com.velrator.cdt.core.ui.devicemigration.IDeviceMigrationContribution;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;

/**
 * Provides {@link CCRXPgFilesMigration} for the non-SCFG aware devices.
 */
public class CCRXPgFilesDeviceMigrationContribution implements IDeviceMigrationContribution {

	@Override
	public boolean isApplicable(IProject project) {
		// for now add this migration to non-SCFG aware devices
		try {
			if (project.getNature("com.velrator.cdt.ddsc.contentgen.ddscNature") == null) {
				return true;
			}
		} catch (CoreException e) {
			CCRXMBUIPluginUtils.logException("Unable to get the project nature", e);

			return true;
		}
		return false;
	}

	@Override
	public IDeviceMigration createMigration(IProject project) {
		// A null project fails this assertion before the migration constructor is reached.
		Assert.isNotNull(project);

		return new CCRXPgFilesMigration(project);
	}
}
