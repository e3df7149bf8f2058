/*
 * Migrates project-generation files for RZ projects through the inherited file migration, typed to
 * the RZ model and given its adapter factory.
 */
package com.velrator.cdt.managedbuild.gcc.rz.internal.ui;

import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModelAdapterFactory;
import com.velrator.cdt.managedbuild.gcc.rz.projectgenerator.RzPGModelAdapterFactory;
import com.velrator.cdt.managedbuild.gcc.rz.projectgenerator.RzProjectGenerationModel;
import com.velrator.cdt.managedbuild.ui.devicemigration.AbstractPGFileMigration;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.annotation.NonNull;

public class RzGccPgFilesMigration extends AbstractPGFileMigration<RzProjectGenerationModel> {

	/**
	 * Only forwards the project and model class, and starts no further initialization here.
	 */
	protected RzGccPgFilesMigration(@NonNull IProject project) {
		super(project, RzProjectGenerationModel.class);
	}

	@Override
	protected @NonNull IManagedBuildProjectGenerationModelAdapterFactory<RzProjectGenerationModel> getPGAdapterFactory() {
		// A new factory is created on each call, and the raw cast fits it to the generic return
		// type.
		return (IManagedBuildProjectGenerationModelAdapterFactory) new RzPGModelAdapterFactory();
	}

}
