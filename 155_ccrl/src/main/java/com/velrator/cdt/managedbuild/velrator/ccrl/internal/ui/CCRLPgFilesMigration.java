/*
 * Migrates a project's PG model files during device migration, reusing the generic PG file
 * migration with the CCRL model class and adapter factory. Here the model is not tied to one
 * configuration. After the base class loads it, the library-project flag is derived from all of
 * the project's configurations together.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.internal.ui;

import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModelAdapterFactory;
import com.velrator.cdt.managedbuild.velrator.ccrl.generator.VelratorCCRLPGModelAdapterFactory;
import com.velrator.cdt.managedbuild.velrator.ccrl.generator.VelratorCCRLProjectGenerationModel;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLUtilities;
import com.velrator.cdt.managedbuild.ui.devicemigration.AbstractPGFileMigration;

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
public class CCRLPgFilesMigration extends AbstractPGFileMigration<VelratorCCRLProjectGenerationModel> {

    protected CCRLPgFilesMigration(@NonNull IProject project) {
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

        // Read-only project description (false); if it or the model is missing, the model is
        // returned without touching the flag.
        ICProjectDescription desc = CCorePlugin.getDefault().getProjectDescription(fProject, false);
        if(null == model || null == desc){
            return model;
        }

        final ICConfigurationDescription[] descriptions = desc.getConfigurations();
        // Example: with configurations Debug and Release, where only Release is a library
        // configuration, the loop passes Debug and stops at Release; descriptions with no
        // managed-build configuration are skipped.
        for (final ICConfigurationDescription cfgDes : descriptions) {
            final IConfiguration config = ManagedBuildManager.getConfigurationForDescription(cfgDes);
            if (null != config && CCRLUtilities.isLibProject(config)) {
                // Only ever set to true here; if no configuration qualifies, the flag keeps
                // whatever value the loaded model had.
                model.setLibProject(true);
                break;
            }
        }

        return model;
    }
}
