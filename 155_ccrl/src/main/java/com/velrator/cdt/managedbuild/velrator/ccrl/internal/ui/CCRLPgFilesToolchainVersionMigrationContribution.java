/*
 * Plugs the CCRL PG-file step into toolchain version migration: every project is accepted and each
 * request gets a new CCRLPgFilesToolchainVersionMigration.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.internal.ui;

import com.velrator.cdt.core.ui.toolchainversionmigration.IToolchainVersionMigration;
import com.velrator.cdt.core.ui.toolchainversionmigration.IToolchainVersionMigrationContribution;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Assert;

/**
 * CCRL toolchain version migration contribution for PG files.
 *
 */
public class CCRLPgFilesToolchainVersionMigrationContribution implements IToolchainVersionMigrationContribution {

    @Override
    public boolean isApplicable(IProject project) {
        return true;
    }

    @Override
    public IToolchainVersionMigration createMigration(IProject project) {
        // A null project fails this assertion instead of reaching the migration constructor.
        Assert.isNotNull(project);
        return new CCRLPgFilesToolchainVersionMigration(project);
    }
}
