/*
 * Migrates an RX GCC project's managed build settings when its toolchain version changes. It binds
 * the generic toolchain version migration to the RX project generation model, an RX adapter
 * factory and the XMI toolchain id GNU_RX.
 */
package com.velrator.cdt.managedbuild.gcc.rx.ui.internal.toolchainversionmigration;

import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModelAdapterFactory;
import com.velrator.cdt.managedbuild.gcc.rx.projectgenerator.RXPGModelAdapterFactory;
import com.velrator.cdt.managedbuild.gcc.rx.projectgenerator.RXProjectGenerationModel;
import com.velrator.cdt.managedbuild.ui.toolchainversionmigration.AbstractManagedBuildSettingsToolchainVersionMigration;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.annotation.NonNull;

/**
 * IToolchainVersionMigration which performs the migration on managed build settings.
 */
public class RXGccManagedBuildSettingsToolchainVersionMigration extends AbstractManagedBuildSettingsToolchainVersionMigration<RXProjectGenerationModel> {

	protected RXGccManagedBuildSettingsToolchainVersionMigration(@NonNull IProject project) {
		super(project, RXProjectGenerationModel.class);
        // init is called only after super has received the project and the model class.
        init();
	}

	@Override
	protected @NonNull IManagedBuildProjectGenerationModelAdapterFactory<RXProjectGenerationModel> getPGAdapterFactory() {
        // The unchecked wildcard cast assumes the factory yields RXProjectGenerationModel
        // adapters. A new factory is created on each call.
        return (IManagedBuildProjectGenerationModelAdapterFactory<RXProjectGenerationModel>)(IManagedBuildProjectGenerationModelAdapterFactory<?>)new RXPGModelAdapterFactory();
	}

	@Override
	protected String getXmiToolchainId() {
		// This id is also one of the type ids that RXGccToolchainVersionSelectionUI offers.
		return "GNU_RX";
	}

}
