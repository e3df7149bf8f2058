package com.velrator.cdt.managedbuild.core.toolchain;

import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.core.runtime.CoreException;

/**
 * An interface for adjusting project settings when migrating across incompatible (or partially-compatible) toolchain
 * versions. It can be used to update toolchain settings in the managed-build subsystem.
 *
 */
public interface IToolchainVersionMigrator {

	/**
	 * Migrate the given configuration to the selected toolchain.
	 *
	 * NOTE:: It is the responsibility of the caller to check if the configuration is enabled before this method is
	 * called.
	 *
	 * @param config      - the config to update (may be a multi configuration or a single configuration)
	 * @param newToolchain - the new toolchain we are migrating to
	 */
	@Deprecated
	void performToolchainVersionMigration(IConfiguration config, IToolchainInstance newToolchain) throws CoreException;

	/**
	 * Migrate the given configuration to the selected toolchain.
	 *
	 * NOTE:: It is the responsibility of the caller to check if the configuration is enabled before this method is
	 * called.
	 *
	 * @param config      - the config to update (may be a multi configuration or a single configuration)
	 * @param oldVersion - the toolchain we are migrating from
	 * @param newVersion - the new toolchain we are migrating to
	 */
	default void performToolchainVersionMigration(IConfiguration config, IToolchainInstance oldVersion, IToolchainInstance newVersion)
			throws CoreException {
		// Delegate to the variant that only takes the new toolchain
		performToolchainVersionMigration(config, newVersion);
	}

}
