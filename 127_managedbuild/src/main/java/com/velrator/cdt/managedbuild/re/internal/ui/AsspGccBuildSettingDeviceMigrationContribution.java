/*
 * Offers a build-settings migration to device migration; isApplicable accepts every project, and
 * createMigration builds an AsspGccManagedBuildSettingsMigration for the given project.
 */
package com.velrator.cdt.managedbuild.re.internal.ui;

import com.velrator.cdt.core.ui.devicemigration.IDeviceMigration;
import com.velrator.cdt.core.ui.devicemigration.IDeviceMigrationContribution;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Assert;

public class AsspGccBuildSettingDeviceMigrationContribution implements IDeviceMigrationContribution
{
	@Override
	public boolean isApplicable(IProject project) {
		return true;
	}

	@Override
	public IDeviceMigration createMigration(IProject project) {
		// A null project fails this assertion before any migration is built.
		Assert.isNotNull(project);
		return new AsspGccManagedBuildSettingsMigration(project);
	}
}
