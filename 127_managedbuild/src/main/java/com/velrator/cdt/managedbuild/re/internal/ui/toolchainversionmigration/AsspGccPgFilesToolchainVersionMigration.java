/*
 * Adapts the shared PG-file toolchain version migration to ASSP GCC projects. It binds the generic
 * base class to AsspProjectGenerationModel and supplies the ASSP model adapter factory and
 * toolchain id, matching the managed-build-settings migration.
 */
package com.velrator.cdt.managedbuild.re.internal.ui.toolchainversionmigration;

import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModelAdapterFactory;
import com.velrator.cdt.managedbuild.re.projectgenerator.AsspGccPGModelAdapterFactory;
import com.velrator.cdt.managedbuild.re.projectgenerator.AsspProjectGenerationModel;
import com.velrator.cdt.managedbuild.ui.toolchainversionmigration.AbstractPGFileToolchainVersionMigration;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.annotation.NonNull;

/**
 * ASSP project specific PG file version migration
 */
public class AsspGccPgFilesToolchainVersionMigration
    extends AbstractPGFileToolchainVersionMigration<AsspProjectGenerationModel> {
  private IConfiguration activeConfiguration;

  /**
   * The constructor is protected, so it is reached through a contribution's createMigration. It
   * passes the model class up so the base class can work with the ASSP model type, and it does not
   * call init() afterwards.
   */
  protected AsspGccPgFilesToolchainVersionMigration(
      @NonNull IProject project) {
    super(project, AsspProjectGenerationModel.class);
  }

  @Override
  protected @NonNull IManagedBuildProjectGenerationModelAdapterFactory<AsspProjectGenerationModel> getPGAdapterFactory() {
    // Each call builds a fresh adapter factory, and the raw cast adapts it to the generic return
    // type.
    return (IManagedBuildProjectGenerationModelAdapterFactory) new AsspGccPGModelAdapterFactory();
  }

  @Override
  protected String getXmiToolchainId() {
    // The id matches the managed-build-settings migration, so both migrations address the same
    // toolchain.
    return "ARM_RE";
  }
}
