/*
 * Decides whether a project gets the CC-RX toolchain-version migration of build settings, and
 * builds that migration for a given project. It uses the same nature check as the device migration
 * contributions.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.internal.ui;

import com.velrator.cdt.core.ui.toolchainversionmigration.IToolchainVersionMigration;
import com.velrator.cdt.core.ui.toolchainversionmigration.IToolchainVersionMigrationContribution;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;

/**
 * Provides {@link CCRXBuildSettingToolchainVersionMigration} for the non-SCFG aware devices
 */
public class CCRXBuildSettingToolchainVersionMigrationContribution implements IToolchainVersionMigrationContribution {

	@Override
	public boolean isApplicable(IProject project) {
		// for now add this migration to non-SCFG aware devices
		try {
			// A missing nature (null) makes the migration apply. If the lookup throws, the error
			// is logged and the migration still applies.
			if (project.getNature("com.velrator.cdt.ddsc.contentgen.ddscNature") == null) {
				return true;
			}
		} catch (CoreException e) {
			CCRXMBUIPluginUtils.logException("Unable to get the project nature for device migration checks.", e);
			return true;
		}
		return false;
	}

	@Override
	public IToolchainVersionMigration createMigration(IProject project) {
		Assert.isNotNull(project);

		return new CCRXBuildSettingToolchainVersionMigration(project);
	}

}
