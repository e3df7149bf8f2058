/*
 * Decides whether a project gets the build-settings device migration, and creates that migration.
 * A project qualifies when it lacks the checked nature, and also when the nature lookup throws,
 * after the failure is logged.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.internal.ui;

import com.velrator.cdt.core.ui.devicemigration.IDeviceMigration;
import com.velrator.cdt.core.ui.devicemigration.IDeviceMigrationContribution;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;

/**
 * Provides {@link CCRXManagedBuildSettingsMigration} for the non-SCFG aware devices
 */
public class CCRXBuildSettingDeviceMigrationContribution implements IDeviceMigrationContribution {

	@Override
	public boolean isApplicable(IProject project) {
		// for now add this migration to non-SCFG aware devices
		try {
			// getNature returns null when the project lacks the nature, so the migration applies.
			// A project that has the nature falls through to false.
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
		Assert.isNotNull(project);

		return new CCRXManagedBuildSettingsMigration(project);
	}
}
