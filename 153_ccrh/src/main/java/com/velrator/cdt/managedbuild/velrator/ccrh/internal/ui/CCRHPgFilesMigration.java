/*
 * Adapts the shared PG file migration to the Velrator_CCRH toolchain, with one model for the whole
 * project. The superclass is given the project and the CCRH model class, and it calls back for the
 * adapter factory and the model. After the superclass loads the model, this class reads the
 * project's CDT description and sets the library flag if any managed build configuration builds a
 * library.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.internal.ui;

import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModelAdapterFactory;
import com.velrator.cdt.managedbuild.velrator.ccrh.generator.VelratorCCRHPGModelAdapterFactory;
import com.velrator.cdt.managedbuild.velrator.ccrh.generator.VelratorCCRHProjectGenerationModel;
import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHUtilities;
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
 * Migrates the PG files of a Velrator_CCRH project; unlike the settings migrations, the model is
 * per project, not per configuration.
 */
public class CCRHPgFilesMigration extends AbstractPGFileMigration<VelratorCCRHProjectGenerationModel> {

	protected CCRHPgFilesMigration(@NonNull IProject project) {
		// Unlike the two settings migrations, this constructor does not call init().
		super(project, VelratorCCRHProjectGenerationModel.class);
	}

	@Override
	protected @NonNull IManagedBuildProjectGenerationModelAdapterFactory<VelratorCCRHProjectGenerationModel> getPGAdapterFactory() {
		return new VelratorCCRHPGModelAdapterFactory();
	}

	@Override
	protected @Nullable VelratorCCRHProjectGenerationModel getPgModel(boolean loadDefaultIfMissing) {
		VelratorCCRHProjectGenerationModel model = super.getPgModel(loadDefaultIfMissing);
		// The second argument false asks CDT for a read-only description; a project with no CDT
		// description gives null.
		ICProjectDescription desc = CCorePlugin.getDefault().getProjectDescription(fProject, false);
		// If either the model or the description is missing, the model is returned without its
		// library flag being touched.
		if (model != null && desc != null) {
			// The model is a library project if any configuration is one.
			ICConfigurationDescription[] descriptions = desc.getConfigurations();
			for (ICConfigurationDescription cfgDes : descriptions) {
				// Configurations that are not managed build configurations map to null and are
				// skipped.
				IConfiguration config = ManagedBuildManager.getConfigurationForDescription(cfgDes);
				if (config != null && CCRHUtilities.isLibraryProject(config)) {
					// The flag is only ever set to true here, never to false. With a Debug
					// configuration that is not a library and a Release one that is, the loop
					// passes Debug, sets true at Release and stops.
					model.setLibProject(true);
					break;
				}
			}
		}
		return model;
	}
}
