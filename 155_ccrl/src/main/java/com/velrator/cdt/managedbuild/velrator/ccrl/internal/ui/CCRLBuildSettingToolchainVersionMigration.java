/*
 * Migrates a project's build settings when its CCRL toolchain version changes. It reuses the
 * generic managed-build migration and supplies the CCRL pieces: the project generation model
 * class, its adapter factory and the XMI toolchain id. It also adjusts each loaded model by
 * copying the library-project flag of that model's configuration into it.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.internal.ui;

import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModelAdapterFactory;
import com.velrator.cdt.managedbuild.velrator.ccrl.generator.VelratorCCRLPGModelAdapterFactory;
import com.velrator.cdt.managedbuild.velrator.ccrl.generator.VelratorCCRLProjectGenerationModel;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLUtilities;
import com.velrator.cdt.managedbuild.ui.toolchainversionmigration.AbstractManagedBuildSettingsToolchainVersionMigration;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Migrates the build settings.
 *
 */
public class CCRLBuildSettingToolchainVersionMigration extends AbstractManagedBuildSettingsToolchainVersionMigration<VelratorCCRLProjectGenerationModel> {

    protected CCRLBuildSettingToolchainVersionMigration(@NonNull IProject project) {
        super(project, VelratorCCRLProjectGenerationModel.class);
        init();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected @NonNull IManagedBuildProjectGenerationModelAdapterFactory<VelratorCCRLProjectGenerationModel> getPGAdapterFactory() {
        // A new factory is made on each call; the raw cast, with the unchecked warning suppressed,
        // makes it fit the return type that is typed for VelratorCCRLProjectGenerationModel.
        return (IManagedBuildProjectGenerationModelAdapterFactory) new VelratorCCRLPGModelAdapterFactory();
    }

    @Override
    protected @Nullable VelratorCCRLProjectGenerationModel getPgModel(@NonNull IConfiguration config, boolean loadDefaultIfMissing) {
        VelratorCCRLProjectGenerationModel model = super.getPgModel(config, loadDefaultIfMissing);

        if (model != null) {
            // The flag is set on every call, to false as well as true, from this configuration; a
            // null model from super is returned untouched.
            model.setLibProject(CCRLUtilities.isLibProject(config));
        }

        return model;
    }

    @Override
    protected String getXmiToolchainId() {
        return "Velrator_CCRL"; //$NON-NLS-1$
    }
}
