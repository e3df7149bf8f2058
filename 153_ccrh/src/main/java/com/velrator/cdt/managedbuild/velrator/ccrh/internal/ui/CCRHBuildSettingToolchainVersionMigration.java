/*
 * Adapts the shared toolchain version migration of managed build settings to the Velrator_CCRH
 * toolchain. The superclass is given the project and the CCRH model class, and it calls back into
 * this class for the model adapter factory, the per-configuration model and the toolchain id. Each
 * model this class hands back has its library flag set from the configuration it was loaded for.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.internal.ui;

import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModelAdapterFactory;
import com.velrator.cdt.managedbuild.velrator.ccrh.generator.VelratorCCRHPGModelAdapterFactory;
import com.velrator.cdt.managedbuild.velrator.ccrh.generator.VelratorCCRHProjectGenerationModel;
import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHUtilities;
import com.velrator.cdt.managedbuild.ui.toolchainversionmigration.AbstractManagedBuildSettingsToolchainVersionMigration;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Toolchain version migration of the managed build settings for projects using the Velrator_CCRH
 * toolchain.
 */
public class CCRHBuildSettingToolchainVersionMigration
		extends AbstractManagedBuildSettingsToolchainVersionMigration<VelratorCCRHProjectGenerationModel> {

	protected CCRHBuildSettingToolchainVersionMigration(@NonNull IProject project) {
		super(project, VelratorCCRHProjectGenerationModel.class);
		// init() runs only after the superclass constructor has returned, so any overridden method
		// it reaches runs on a fully built instance.
		init();
	}

	@Override
	protected @NonNull IManagedBuildProjectGenerationModelAdapterFactory<VelratorCCRHProjectGenerationModel> getPGAdapterFactory() {
		// A new factory is created on every call; none is cached here.
		return new VelratorCCRHPGModelAdapterFactory();
	}

	@Override
	protected @Nullable VelratorCCRHProjectGenerationModel getPgModel(@NonNull IConfiguration config,
			boolean loadDefaultIfMissing) {
		VelratorCCRHProjectGenerationModel model = super.getPgModel(config, loadDefaultIfMissing);
		if (model != null) {
			// The flag is taken from the configuration passed in, so a project whose
			// configurations differ gets a separate library setting for each model.
			model.setLibProject(CCRHUtilities.isLibraryProject(config));
		}
		// When no model is loaded, null is passed back unchanged and no library flag is set.
		return model;
	}

	@Override
	protected String getXmiToolchainId() {
		// The same id is returned by CCRHDeviceSelectionUI and listed by
		// CCRHToolchainVersionSelectionUI.
		return "Velrator_CCRH";
	}
}
