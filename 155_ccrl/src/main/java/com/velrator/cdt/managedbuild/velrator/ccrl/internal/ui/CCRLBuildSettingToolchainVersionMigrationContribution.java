/*
 * Plugs the CCRL build-settings step into toolchain version migration: isApplicable accepts every
 * project, and createMigration builds a new CCRLBuildSettingToolchainVersionMigration for the
 * given project.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.internal.ui;

import com.velrator.cdt.core.ui.toolchainversionmigration.IToolchainVersionMigration;
import com.velrator.cdt.core.ui.toolchainversionmigration.IToolchainVersionMigrationContribution;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Assert;

/**
 * CCRL toolchain version migration contribution for build settings.
 * 
 *
 */
public class CCRLBuildSettingToolchainVersionMigrationContribution implements IToolchainVersionMigrationContribution {

    @Override
    public boolean isApplicable(IProject project) {
        // This contribution is always applicable
        return true;
    }

    @Override
    public IToolchainVersionMigration createMigration(IProject project) {
        // A null project fails this assertion before the migration is constructed.
        Assert.isNotNull(project);
        return new CCRLBuildSettingToolchainVersionMigration(project);
    }
}
