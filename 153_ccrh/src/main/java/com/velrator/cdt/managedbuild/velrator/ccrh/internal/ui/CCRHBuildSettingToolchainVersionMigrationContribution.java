/*
 * Offers the managed build settings toolchain version migration for Velrator_CCRH projects and
 * creates it on request. isApplicable returns true unless the project has the ddsc content
 * generation nature. createMigration asserts that the project is not null and returns a new
 * CCRHBuildSettingToolchainVersionMigration for it.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.internal.ui;

import com.velrator.cdt.core.ui.toolchainversionmigration.IToolchainVersionMigration;
import com.velrator.cdt.core.ui.toolchainversionmigration.IToolchainVersionMigrationContribution;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;

/**
 * This class provides the build setting toolchain version migration.
 */
public class CCRHBuildSettingToolchainVersionMigrationContribution implements IToolchainVersionMigrationContribution {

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
			// A failed nature lookup is logged, and the method falls through to treating the
			// project as applicable.
			CCRHMBUIPluginUtils.logException("Unable to get the project nature for device migration checks.",e);
			return true;
		}
		return false;
	}

	@Override
	public IToolchainVersionMigration createMigration(IProject project) {
		Assert.isNotNull(project);
		return new CCRHBuildSettingToolchainVersionMigration(project);
	}
}
