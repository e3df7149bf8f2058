package com.velrator.cdt.managedbuild.re.internal.ui.toolchainversionmigration;

import com.velrator.cdt.core.ui.toolchainversionmigration.IToolchainVersionMigration;
import com.velrator.cdt.core.ui.toolchainversionmigration.IToolchainVersionMigrationContribution;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Assert;

/**
 * Factory for project specific version migration for Application Project, ASSP, PG files
 */
public class AsspGccPgFilesToolchainVersionMigrationContribution implements IToolchainVersionMigrationContribution {

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isApplicable(IProject project) {
    // Every project passed in is accepted, so any filtering must happen before this contribution
    // is asked.
    return true; // no need to check
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public IToolchainVersionMigration createMigration(IProject project) {
    // Fails fast on a null project before a migration is built for it.
    Assert.isNotNull(project);
    return new AsspGccPgFilesToolchainVersionMigration(project);
  }

}
