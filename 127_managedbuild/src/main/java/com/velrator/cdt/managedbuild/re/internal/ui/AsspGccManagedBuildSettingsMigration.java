/*
 * Migrates a project's managed build settings using the ASSP project-generation model; this class
 * supplies the adapter factory the superclass uses for that model.
 */
package com.velrator.cdt.managedbuild.re.internal.ui;

import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModelAdapterFactory;
import com.velrator.cdt.managedbuild.re.projectgenerator.AsspGccPGModelAdapterFactory;
import com.velrator.cdt.managedbuild.re.projectgenerator.AsspProjectGenerationModel;
import com.velrator.cdt.managedbuild.ui.devicemigration.AbstractManagedBuildSettingsMigration;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.annotation.NonNull;

public class AsspGccManagedBuildSettingsMigration extends AbstractManagedBuildSettingsMigration<AsspProjectGenerationModel>
{
	/**
	 * Protected constructor; AsspGccBuildSettingDeviceMigrationContribution in the same package
	 * creates it.
	 */
	protected AsspGccManagedBuildSettingsMigration(@NonNull IProject project)
	{
		super(project, AsspProjectGenerationModel.class);
		// init is called in the constructor, only after super has received the project and model
		// class.
		init();
	}

	@Override
	protected @NonNull IManagedBuildProjectGenerationModelAdapterFactory<AsspProjectGenerationModel> getPGAdapterFactory()
	{
		// Each call returns a new factory instance.
		return new AsspGccPGModelAdapterFactory();
	}
}
