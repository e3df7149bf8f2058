/*
 * Offers the PG file device migration for Velrator_CCRH projects and creates it on request.
 * isApplicable returns true unless the project has the ddsc content generation nature.
 * createMigration asserts that the project is not null and returns a new CCRHPgFilesMigration for
 * it.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.internal.ui;

import com.velrator.cdt.core.ui.devicemigration.IDeviceMigration;
import com.velrator.cdt.core.ui.devicemigration.IDeviceMigrationContribution;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;

/**
 * This class provides the PG file device migration.
 */
public class CCRHPgFilesDeviceMigrationContribution implements IDeviceMigrationContribution {

	/**
	 * Not applicable to projects with the ddsc content generation nature.
	 */
	@Override
	public boolean isApplicable(IProject project) {
		try {
			if (project.getNature("com.velrator.cdt.ddsc.contentgen.ddscNature") == null) {
				return true;
			}
		} catch (CoreException e) {
			// If the nature lookup throws, the error is logged and true is returned, so the
			// migration is still offered.
			CCRHMBUIPluginUtils.logException("Unable to get the project nature for device migration checks.",e);
			return true;
		}
		return false;
	}

	@Override
	public IDeviceMigration createMigration(IProject project) {
		Assert.isNotNull(project);
		return new CCRHPgFilesMigration(project);
	}
}
