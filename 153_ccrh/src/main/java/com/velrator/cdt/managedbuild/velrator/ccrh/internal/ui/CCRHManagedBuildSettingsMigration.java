/*
 * Adapts the shared device migration of managed build settings to the Velrator_CCRH toolchain. The
 * superclass is given the project and the CCRH model class, and it calls back into this class for
 * the adapter factory and for each configuration's model, which gets its library flag from that
 * configuration. The availability check adds to the superclass's result: a model that loads but
 * has no toolchain instance makes the status fatal.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.internal.ui;

import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModelAdapterFactory;
import com.velrator.cdt.managedbuild.velrator.ccrh.generator.VelratorCCRHPGModelAdapterFactory;
import com.velrator.cdt.managedbuild.velrator.ccrh.generator.VelratorCCRHProjectGenerationModel;
import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHUtilities;
import com.velrator.cdt.managedbuild.ui.devicemigration.AbstractManagedBuildSettingsMigration;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;

/**
 * Device migration of the managed build settings for Velrator_CCRH projects.
 */
public class CCRHManagedBuildSettingsMigration extends
		AbstractManagedBuildSettingsMigration<VelratorCCRHProjectGenerationModel> {

	protected CCRHManagedBuildSettingsMigration(@NonNull IProject project) {
		super(project, VelratorCCRHProjectGenerationModel.class);
		// Called after super(...) has returned, so the subclass is fully constructed before init()
		// reaches any override.
		init();
	}

	@Override
	protected @NonNull IManagedBuildProjectGenerationModelAdapterFactory<VelratorCCRHProjectGenerationModel> getPGAdapterFactory() {
		return new VelratorCCRHPGModelAdapterFactory();
	}

	@Override
	protected @Nullable VelratorCCRHProjectGenerationModel getPgModel(@NonNull IConfiguration config,
			boolean loadDefaultIfMissing) {
		VelratorCCRHProjectGenerationModel model = super.getPgModel(config, loadDefaultIfMissing);
		if (model != null) {
			// Only a loaded model is marked; a null result from the superclass is returned as is.
			model.setLibProject(CCRHUtilities.isLibraryProject(config));
		}
		return model;
	}

	@Override
	protected RefactoringStatus checkPgModelAvailable(@NonNull IConfiguration config) {

		// The superclass status is kept and extended, so any errors it already holds stay in the
		// returned status.
		RefactoringStatus status = super.checkPgModelAvailable(config);

		// Called with loadDefaultIfMissing set to true and routed through the override above, so
		// the model checked here also carries its library flag.
		VelratorCCRHProjectGenerationModel model = getPgModel(config, true);
		if (model != null) {
			// The model could successfully be loaded but no toolchain was found.
			if (model.getToolchainInstance() == null) {
				// Added only when the model exists; if no model loads, the status is left to what
				// the superclass reported.
				status.addFatalError(Messages.deviceMigrationToolchainIsNotYetIntegrated);
			}
		}

		return status;
	}
}
