/*
 * Adapts the shared migration of project generation files to CC-RX by supplying the model adapter
 * factory and filling project-wide state into the loaded model. The model is loaded for the whole
 * project. The configuration-aware overload only attaches that configuration's toolchain info on
 * top.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.internal.ui;

import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModelAdapterFactory;
import com.velrator.cdt.managedbuild.core.toolchain.ToolchainInfoStore;
import com.velrator.cdt.managedbuild.velrator.ccrx.generator.CCRXPGModelAdapterFactory;
import com.velrator.cdt.managedbuild.velrator.ccrx.generator.CCRXProjectGenerationModel;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXUtilities;
import com.velrator.cdt.managedbuild.ui.devicemigration.AbstractPGFileMigration;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class CCRXPgFilesMigration extends AbstractPGFileMigration<CCRXProjectGenerationModel> {

	protected CCRXPgFilesMigration(@NonNull IProject project) {
		super(project, CCRXProjectGenerationModel.class);
	}

	@Override
	protected @NonNull IManagedBuildProjectGenerationModelAdapterFactory<CCRXProjectGenerationModel> getPGAdapterFactory() {
		return new CCRXPGModelAdapterFactory();
	}

	protected @Nullable CCRXProjectGenerationModel getPgModel(@NonNull IConfiguration config,
			boolean loadDefaultIfMissing) {
		@Nullable
		CCRXProjectGenerationModel pgModel = getPgModel(loadDefaultIfMissing);
		if (pgModel != null) {
			pgModel.setToolchainInstance(ToolchainInfoStore.getToolchainInfo(config));
		}
		return pgModel;
	}

	@Override
	protected @Nullable CCRXProjectGenerationModel getPgModel(boolean loadDefaultIfMissing) {
		CCRXProjectGenerationModel model = super.getPgModel(loadDefaultIfMissing);
		// A read-only project description (false) is enough to walk the configurations. If it is
		// null, the model is returned without the extra state.
		ICProjectDescription desc = CCorePlugin.getDefault().getProjectDescription(fProject, false);
		if (model != null && desc != null) {
			for (ICConfigurationDescription cfgDes : desc.getConfigurations()) {
				IConfiguration config = ManagedBuildManager.getConfigurationForDescription(cfgDes);
				// The project counts as a library if any configuration is one, and the loop stops
				// at the first match. With an application configuration and a library
				// configuration, the flag becomes true. The flag is never reset to false here.
				if (config != null && CCRXApplicationCalculatorUtilities.isLibProject(config)) {
					model.setLibProject(true);
					break;
				}
			}
			CCRXUtilities.handleRtosConfig(fProject, model);
			model.setProjectName(fProject.getName());
		}
		return model;
	}
}
