/*
 * Migrates a project's RL78 project generation model files during a device change. It supplies the
 * model class and adapter factory to the generic file migration.
 */
package com.velrator.cdt.managedbuild.gcc.rl78.internal.ui;

import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModelAdapterFactory;
import com.velrator.cdt.managedbuild.gcc.rl78.projectgenerator.RL78PGModelAdapterFactory;
import com.velrator.cdt.managedbuild.gcc.rl78.projectgenerator.RL78ProjectGenerationModel;
import com.velrator.cdt.managedbuild.ui.devicemigration.AbstractPGFileMigration;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.annotation.NonNull;

/**
 * PGモデルの移行クラス。
 */
@SuppressWarnings("restriction")
public class Rl78GccPgFilesMigration extends AbstractPGFileMigration<RL78ProjectGenerationModel> {

	/**
	 * コンストラクター。
	 *
	 * @param project 移行対象のプロジェクト。
	 */
	protected Rl78GccPgFilesMigration(@NonNull final IProject project) {
		// Unlike the settings migrations, this constructor does not call init after the base
		// constructor.
		super(project, RL78ProjectGenerationModel.class);
	}

	@SuppressWarnings({ "null", "unchecked", "rawtypes" })
	@Override
	protected @NonNull IManagedBuildProjectGenerationModelAdapterFactory<RL78ProjectGenerationModel> getPGAdapterFactory() {
		// Each call returns a new factory; the raw cast adapts it to the generic return type.
		return (IManagedBuildProjectGenerationModelAdapterFactory) new RL78PGModelAdapterFactory();
	}

}
