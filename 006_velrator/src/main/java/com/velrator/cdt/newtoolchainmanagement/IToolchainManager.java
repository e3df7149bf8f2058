package com.velrator.cdt.newtoolchainmanagement;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Interface for managing toolchains
 *
 */
public interface IToolchainManager {
	/**
	 * Declared with no documentation; ToolchainManagerService inherits the implementation from
	 * ToolchainManager.
	 */
	public void runDiscovery(IProgressMonitor monitor);

	/**
	 * The nested return type binds this interface to the concrete ToolchainManager class.
	 */
	public ToolchainManager.ToolchainScanResults getLastScanResults();

	/**
	 * Get a toolchain type by its unique ID
	 *
	 * @param id Type with ID or null
	 * @return
	 */
	public IToolchainType getTypeById(String id);

	/**
	 * True if the ID is recognized by the installed detectors
	 *
	 * @param id
	 * @return
	 */
	public boolean isKnowToolchainTypeId(String id);

	/**
	 * Determine if an instance can be re-enabled. Instances can be enabled if they
	 * existed at one point but are now disabled
	 *
	 * @param instance
	 * @return
	 */
	public boolean canEnableToolchainInstance(IToolchainInstance instance);

	/**
	 * Attempt to remove a toolchain instance at the specified path.
	 *
	 * @param instance Instance to remove
	 * @return If removed successfully
	 */
	public boolean removeInstance(IToolchainInstance instance);

	/**
	 * Set instance to be enabled and eligible for selection. Does nothing if
	 * instance is not disabled or doesn't exist yet
	 *
	 * @param instance
	 * @param enabled
	 * @return If the instance state has changed
	 */
	boolean setInstanceEnabled(IToolchainInstance instance, boolean enabled);

	/**
	 * Used by the dynamic variable resolver, which takes only enabled instances and expects an
	 * array, empty when there are none.
	 */
	public IToolchainInstance[] getEnabledInstancesByType(String typeId);

	public IToolchainType[] getToolchainTypes();

	public IToolchainInstance[] getToolchainsByType(String typeId);

	/**
	 * True if instance is enabled for use
	 *
	 * @param instance
	 * @return
	 */
	public boolean isInstanceEnabled(IToolchainInstance instance);

	/**
	 * Find a toolchain instance in the path provided
	 *
	 * @param path
	 * @return The instance or null
	 */
	public IToolchainInstance findToolchainInPath(IPath path);

	/**
	 * Determine if a path exists in the workspace providers
	 *
	 * @param path
	 * @return
	 */
	public boolean isExistingPath(IPath path);

	/**
	 * Register an instance with the manger if it detects the new instance. This
	 * does nothing if it cannot detect is against a registered detector or the
	 * instance is already registered
	 *
	 * @param instance Instance to be added
	 * @return If the instance was successfully added
	 */
	public boolean registerInstance(IToolchainInstance instance);

	/**
	 * Determine if there are any toolchain instances
	 *
	 * @return
	 */
	public boolean hasAnyInstances();

}
