/*
 * Migrates RZ managed build settings when the toolchain version changes. It supplies the inherited
 * migration with the RZ model adapter factory and the XMI toolchain id "ARM_RZ", and starts
 * initialization at the end of construction.
 */
package com.velrator.cdt.managedbuild.gcc.rz.internal.ui.toolchainversionmigration;

import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModelAdapterFactory;
import com.velrator.cdt.managedbuild.gcc.rz.projectgenerator.RzPGModelAdapterFactory;
import com.velrator.cdt.managedbuild.gcc.rz.projectgenerator.RzProjectGenerationModel;
import com.velrator.cdt.managedbuild.ui.toolchainversionmigration.AbstractManagedBuildSettingsToolchainVersionMigration;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.annotation.NonNull;

public class RzGccManagedBuildSettingsToolchainVersionMigration
		extends AbstractManagedBuildSettingsToolchainVersionMigration<RzProjectGenerationModel> {

	protected RzGccManagedBuildSettingsToolchainVersionMigration(@NonNull IProject project) {
		super(project, RzProjectGenerationModel.class);

		// Called after super(...), so the inherited setup already has the project and model class.
		init();
	}

	@Override
	protected @NonNull IManagedBuildProjectGenerationModelAdapterFactory<RzProjectGenerationModel> getPGAdapterFactory() {
		return (IManagedBuildProjectGenerationModelAdapterFactory) new RzPGModelAdapterFactory();
	}

	@Override
	protected String getXmiToolchainId() {
		// Matches the id in RzGccDeviceSelectionUI, so device selection and version migration look
		// up the same XMI toolchain.
		return "ARM_RZ"; //$NON-NLS-1$
	}

}
