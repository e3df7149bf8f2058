/*
 * Offers every project the toolchain version migration: isApplicable always returns true, and
 * createMigration asserts the project is not null, then returns a new
 * Rl78LlvmManagedBuildSettingsToolchainVersionMigration for it.
 */
package com.velrator.cdt.managedbuild.llvm.rl78.ui.internal.toolchainversionmigration;

import com.velrator.cdt.core.ui.toolchainversionmigration.IToolchainVersionMigration;
import com.velrator.cdt.core.ui.toolchainversionmigration.IToolchainVersionMigrationContribution;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Assert;

public class Rl78LlvmToolchainVersionMigrationContribution implements IToolchainVersionMigrationContribution {

    @Override
    public boolean isApplicable(IProject project) {
        return true;
    }

    @Override
    public IToolchainVersionMigration createMigration(IProject project) {
        Assert.isNotNull(project);
        return new Rl78LlvmManagedBuildSettingsToolchainVersionMigration(project);
    }
}
