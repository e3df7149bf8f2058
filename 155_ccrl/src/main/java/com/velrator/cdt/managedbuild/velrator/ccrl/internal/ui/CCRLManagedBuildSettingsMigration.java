/*
 * Migrates a project's build settings during device migration, reusing the generic managed-build
 * settings migration with the CCRL project generation model and adapter factory. Each time a model
 * is fetched for a configuration, its library-project flag is set from that configuration. The
 * availability check adds one more rule: if a configuration's model has no toolchain instance, the
 * migration reports a fatal error.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.internal.ui;

import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModelAdapterFactory;
import com.velrator.cdt.managedbuild.velrator.ccrl.generator.VelratorCCRLPGModelAdapterFactory;
import com.velrator.cdt.managedbuild.velrator.ccrl.generator.VelratorCCRLProjectGenerationModel;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrl.ui.common.Messages;
import com.velrator.cdt.managedbuild.ui.devicemigration.AbstractManagedBuildSettingsMigration;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;

/**
 * Migrates the build settings.
 *
 */
public class CCRLManagedBuildSettingsMigration extends AbstractManagedBuildSettingsMigration<VelratorCCRLProjectGenerationModel> {

    protected CCRLManagedBuildSettingsMigration(@NonNull IProject project) {
        super(project, VelratorCCRLProjectGenerationModel.class);
        init();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected @NonNull IManagedBuildProjectGenerationModelAdapterFactory<VelratorCCRLProjectGenerationModel> getPGAdapterFactory() {
        return (IManagedBuildProjectGenerationModelAdapterFactory) new VelratorCCRLPGModelAdapterFactory();
    }

    @Override
    protected @Nullable VelratorCCRLProjectGenerationModel getPgModel(@NonNull IConfiguration config, boolean loadDefaultIfMissing) {
        VelratorCCRLProjectGenerationModel model = super.getPgModel(config, loadDefaultIfMissing);

        if (model != null) {
            // Set on every call, to false as well as true, so the model matches the configuration
            // it was fetched for.
            model.setLibProject(CCRLUtilities.isLibProject(config));
        }

        return model;
    }

    @Override
    protected RefactoringStatus checkPgModelAvailable(@NonNull IConfiguration config) {
        RefactoringStatus status = super.checkPgModelAvailable(config);
        // Fetched with loadDefaultIfMissing set to true; a null result skips the check below and
        // leaves the base status as it is.
        VelratorCCRLProjectGenerationModel model = getPgModel(config, true);

        if (null != model && model.getToolchainInstance() == null) {
            // Added to the status returned by super, so any problems it already found are kept
            // alongside this one.
            status.addFatalError(Messages.deviceMigrationToolchainIsNotYetIntegrated);
        }

        return status;
    }
}
