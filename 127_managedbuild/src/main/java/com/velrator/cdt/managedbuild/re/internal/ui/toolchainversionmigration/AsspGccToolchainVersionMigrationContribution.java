/*
 * Registers the managed-build-settings migration for ASSP GCC projects. isApplicable accepts every
 * project, and createMigration builds a fresh migration object for each request.
 */
package com.velrator.cdt.managedbuild.re.internal.ui.toolchainversionmigration;

import com.velrator.cdt.core.ui.toolchainversionmigration.IToolchainVersionMigration;
import com.velrator.cdt.core.ui.toolchainversionmigration.IToolchainVersionMigrationContribution;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Assert;

/**
 * Factory for project specific version migration for Application Project, ASSP
 */
public class AsspGccToolchainVersionMigrationContribution implements IToolchainVersionMigrationContribution {

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isApplicable(IProject project) {
    // Returning true unconditionally means this migration is offered for any project passed in.
    return true; // no need to check
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public IToolchainVersionMigration createMigration(IProject project) {
    // A null project fails here with an assertion error instead of reaching the migration's
    // constructor.
    Assert.isNotNull(project);
    // A new migration instance is created on every call, so no state is shared between projects.
    return new AsspGccManagedBuildSettingsToolchainVersionMigration(project);
  }

}
