/*
 * Adapts the generic toolchain-version migration of managed build settings to CC-RX. The base
 * class drives the migration; this subclass plugs in the adapter factory for the project
 * generation model and the toolchain id the base class asks for. It also supplies a model loader
 * that adds library and RTOS state to each loaded model.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.internal.ui;

import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModelAdapterFactory;
import com.velrator.cdt.managedbuild.velrator.ccrx.generator.CCRXPGModelAdapterFactory;
import com.velrator.cdt.managedbuild.velrator.ccrx.generator.CCRXProjectGenerationModel;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXUtilities;
import com.velrator.cdt.managedbuild.ui.toolchainversionmigration.AbstractManagedBuildSettingsToolchainVersionMigration;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Toolchain version migration of the CC-RX managed build settings, using the
 * PG Model of this plug-in.
 *
 */
public class CCRXBuildSettingToolchainVersionMigration
		extends AbstractManagedBuildSettingsToolchainVersionMigration<CCRXProjectGenerationModel> {

	/**
	 * Constructor
	 *
	 * @param project
	 */
	protected CCRXBuildSettingToolchainVersionMigration(@NonNull IProject project) {
		super(project, CCRXProjectGenerationModel.class);
		init();
	}

	@Override
	protected @NonNull IManagedBuildProjectGenerationModelAdapterFactory<CCRXProjectGenerationModel> getPGAdapterFactory() {
		return new CCRXPGModelAdapterFactory();
	}

	@Override
	protected String getXmiToolchainId() {
		return "Velrator_RXC"; //$NON-NLS-1$
	}

	@Override
	protected @Nullable CCRXProjectGenerationModel getPgModel(@NonNull IConfiguration config,
			boolean loadDefaultIfMissing) {
		// The base class loads the model. For a non-null model, the library-project flag is
		// recomputed from this configuration and the project's RTOS settings are applied, so every
		// caller sees both. A null result, when nothing is found and no default is loaded, is
		// passed back unchanged.
		CCRXProjectGenerationModel model = super.getPgModel(config, loadDefaultIfMissing);
		if (model != null) {
			model.setLibProject(CCRXApplicationCalculatorUtilities.isLibProject(config));
			CCRXUtilities.handleRtosConfig(fProject, model);
		}
		return model;
	}
}
