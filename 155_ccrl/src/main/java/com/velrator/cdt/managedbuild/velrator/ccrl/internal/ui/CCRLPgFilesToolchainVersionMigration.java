/*
 * Migrates a project's PG model files when the CCRL toolchain version changes. It builds on the
 * generic PG file toolchain version migration, using the CCRL model class, adapter factory and XMI
 * toolchain id. After the base class loads the model, it is marked as a library project if any
 * configuration qualifies. It is also given the project's name.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.internal.ui;

import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModelAdapterFactory;
import com.velrator.cdt.managedbuild.velrator.ccrl.generator.VelratorCCRLPGModelAdapterFactory;
import com.velrator.cdt.managedbuild.velrator.ccrl.generator.VelratorCCRLProjectGenerationModel;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLUtilities;
import com.velrator.cdt.managedbuild.ui.toolchainversionmigration.AbstractPGFileToolchainVersionMigration;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Migrates PG model files
 *
 */
public class CCRLPgFilesToolchainVersionMigration extends AbstractPGFileToolchainVersionMigration<VelratorCCRLProjectGenerationModel> {

    private IConfiguration activeConfiguration;

    protected CCRLPgFilesToolchainVersionMigration(@NonNull IProject project) {
        super(project, VelratorCCRLProjectGenerationModel.class);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected @NonNull IManagedBuildProjectGenerationModelAdapterFactory<VelratorCCRLProjectGenerationModel> getPGAdapterFactory() {
        return (IManagedBuildProjectGenerationModelAdapterFactory) new VelratorCCRLPGModelAdapterFactory();
    }

    @Override
    protected @Nullable VelratorCCRLProjectGenerationModel getPgModel(
            boolean loadDefaultIfMissing) {
        VelratorCCRLProjectGenerationModel model = super.getPgModel(loadDefaultIfMissing);

        // Read-only description; a null model or description returns early, so neither the flag
        // nor the project name is set.
        ICProjectDescription desc = CCorePlugin.getDefault().getProjectDescription(super.fProject, false);
        if(null == model || null == desc){
            return model;
        }

        final ICConfigurationDescription[] descriptions = desc.getConfigurations();
        for (final ICConfigurationDescription cfgDes : descriptions) {
            final IConfiguration config = ManagedBuildManager.getConfigurationForDescription(cfgDes);
            // The first configuration whose managed-build configuration is a library configuration
            // sets the flag and ends the loop; the flag is never set to false here.
            if (null != config && CCRLUtilities.isLibProject(config)) {
                model.setLibProject(true);
                break;
            }
        }

        // Set on every call that gets past the early return, from the project this migration was
        // created for.
        model.setProjectName(super.fProject.getName());

        return model;
    }

    @Override
    protected String getXmiToolchainId() {
        return "Velrator_CCRL"; //$NON-NLS-1$
    }
}
