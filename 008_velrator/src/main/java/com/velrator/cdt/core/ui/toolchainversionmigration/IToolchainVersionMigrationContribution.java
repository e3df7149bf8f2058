package com.velrator.cdt.core.ui.toolchainversionmigration;

import org.eclipse.core.resources.IProject;

/**
 * Contribution interface for a single site of toolchain migration.
 */
public interface IToolchainVersionMigrationContribution {

	/**
	 * General indicator if the concrete migration is applicable in the given
	 * project.
	 *
	 * @param project the RC project.
	 * @return <code>true</code> if the migration is applicable.
	 */
	boolean isApplicable(IProject project);

	/**
	 * Creates the migration.
	 *
	 * @param project the RC project.
	 * @return the migration.
	 */
	IToolchainVersionMigration createMigration(IProject project);

}
