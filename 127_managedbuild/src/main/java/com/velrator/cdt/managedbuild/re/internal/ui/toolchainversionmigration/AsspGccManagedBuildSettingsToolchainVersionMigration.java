/*
 * Adapts the shared managed-build-settings toolchain version migration to ASSP GCC projects. The
 * generic base class is bound to AsspProjectGenerationModel, and the subclass supplies the ASSP
 * adapter factory and the toolchain id it works under.
 */
package com.velrator.cdt.managedbuild.re.internal.ui.toolchainversionmigration;

import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModelAdapterFactory;
import com.velrator.cdt.managedbuild.re.projectgenerator.AsspGccPGModelAdapterFactory;
import com.velrator.cdt.managedbuild.re.projectgenerator.AsspProjectGenerationModel;
import com.velrator.cdt.managedbuild.ui.toolchainversionmigration.AbstractManagedBuildSettingsToolchainVersionMigration;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.annotation.NonNull;

/**
 * ASSP project specific MBS version migration
 */
public class AsspGccManagedBuildSettingsToolchainVersionMigration
    extends AbstractManagedBuildSettingsToolchainVersionMigration<AsspProjectGenerationModel> {

  /**
   * The constructor is protected, so instances come from
   * AsspGccToolchainVersionMigrationContribution.createMigration.
   */
  protected AsspGccManagedBuildSettingsToolchainVersionMigration(
      @NonNull IProject project) {
    super(project, AsspProjectGenerationModel.class);
    // init() runs only after the superclass constructor has stored the project and model class;
    // the PG-file migration's constructor makes no such call.
    init();
  }

  @Override
  protected @NonNull IManagedBuildProjectGenerationModelAdapterFactory<AsspProjectGenerationModel> getPGAdapterFactory() {
    // A new factory is built on every call, and the raw cast lets the ASSP factory stand in for
    // the generic interface type.
    return (IManagedBuildProjectGenerationModelAdapterFactory) new AsspGccPGModelAdapterFactory();
  }

  @Override
  protected String getXmiToolchainId() {
    // This is the same id string that AsspDeviceTab passes to its superclass constructor.
    return "ARM_RE";
  }
}
