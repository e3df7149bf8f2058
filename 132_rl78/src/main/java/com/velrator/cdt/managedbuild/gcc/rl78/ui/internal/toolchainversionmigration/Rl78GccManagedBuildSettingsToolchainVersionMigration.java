/*
 * Migrates a project's RL78 GCC managed build settings to another toolchain version. It binds the
 * generic version migration to the RL78 project generation model, its adapter factory and the XMI
 * toolchain id.
 */
package com.velrator.cdt.managedbuild.gcc.rl78.ui.internal.toolchainversionmigration;

import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModelAdapterFactory;
import com.velrator.cdt.managedbuild.gcc.rl78.projectgenerator.RL78PGModelAdapterFactory;
import com.velrator.cdt.managedbuild.gcc.rl78.projectgenerator.RL78ProjectGenerationModel;
import com.velrator.cdt.managedbuild.ui.toolchainversionmigration.AbstractManagedBuildSettingsToolchainVersionMigration;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.annotation.NonNull;

/**
 * Managed Build Settings のツールチェーンバージョン移行クラス。
 */
@SuppressWarnings("restriction")
public class Rl78GccManagedBuildSettingsToolchainVersionMigration extends AbstractManagedBuildSettingsToolchainVersionMigration<RL78ProjectGenerationModel>
{




	/**
	 * コンストラクター。
	 *
	 * @param project
	 * 		ツールチェーンバージョンを移行するプロジェクト。
	 */
	protected Rl78GccManagedBuildSettingsToolchainVersionMigration(@NonNull final IProject project)
	{
		super(project, RL78ProjectGenerationModel.class);
		// init is called only once the base constructor has stored the project and the model
		// class.
		init();
	}

	@SuppressWarnings({ "null", "unchecked", "rawtypes" })
	@Override
	protected @NonNull IManagedBuildProjectGenerationModelAdapterFactory<RL78ProjectGenerationModel> getPGAdapterFactory()
	{
		// A new factory is created per call; the raw cast matches it to the generic parameter.
		return (IManagedBuildProjectGenerationModelAdapterFactory) new RL78PGModelAdapterFactory();
	}

	@Override
	protected String getXmiToolchainId()
	{
		// This is the same id that the RL78 device selection UI returns.
		return "GNU_RL78";
	}

}
