/*
 * Creates toolchain version migrations for RL78 GCC projects. isApplicable accepts every project,
 * and createMigration asserts the project is not null before it builds the managed build settings
 * version migration.
 */
package com.velrator.cdt.managedbuild.gcc.rl78.ui.internal.toolchainversionmigration;

import com.velrator.cdt.core.ui.toolchainversionmigration.IToolchainVersionMigration;
import com.velrator.cdt.core.ui.toolchainversionmigration.IToolchainVersionMigrationContribution;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Assert;

/**
 * {@code IToolchainVersionMigrationContribution} の実装。
 * <p>
 * プロジェクトのツールチェーンバージョン移行を生成するクラス。
 */
public class Rl78GccToolchainVersionMigrationContribution implements
		IToolchainVersionMigrationContribution
{

	@Override
	public boolean isApplicable(final IProject project)
	{
		return true;
	}

	@SuppressWarnings("null")
	@Override
	public IToolchainVersionMigration createMigration(final IProject project)
	{
		// A null project fails the assertion here, before any migration object exists.
		Assert.isNotNull(project);
		return new Rl78GccManagedBuildSettingsToolchainVersionMigration(
				project);
	}

}
