/*
 * Migrates a project's project-generation files with the ASSP project-generation model; unlike the
 * build-settings migration, its constructor calls no init step.
 */
package com.velrator.cdt.managedbuild.re.internal.ui;

import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModelAdapterFactory;
import com.velrator.cdt.managedbuild.re.projectgenerator.AsspGccPGModelAdapterFactory;
import com.velrator.cdt.managedbuild.re.projectgenerator.AsspProjectGenerationModel;
import com.velrator.cdt.managedbuild.ui.devicemigration.AbstractPGFileMigration;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.annotation.NonNull;

public class AsspGccPgFilesMigration extends AbstractPGFileMigration<AsspProjectGenerationModel>
{
	/**
	 * Protected constructor; AsspPgFilesDeviceMigrationContribution in the same package creates
	 * it.
	 */
	protected AsspGccPgFilesMigration(@NonNull IProject project)
	{
		super(project, AsspProjectGenerationModel.class);
	}

	@Override
	protected @NonNull IManagedBuildProjectGenerationModelAdapterFactory<AsspProjectGenerationModel> getPGAdapterFactory()
	{
		// Each call returns a new factory typed to AsspProjectGenerationModel.
		return new AsspGccPGModelAdapterFactory();
	}
}
