package com.velrator.cdt.newtoolchainmanagement.ui.model;

import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.cdt.newtoolchainmanagement.ToolchainManager;

/**
 * This class represents the instance node model of a toolchain,
 * for use in the new Reconfigured toolchain management.
 * 
 * 
 * @deprecated
 */
@Deprecated(forRemoval = true)
public class ToolchainPreferencesModelInstanceNode {
	private IToolchainInstance instance;
	private boolean enabled;
	private ToolchainPreferencesModelTypeNode parent;
	
	/**
	 * Constructs the model instance
	 * 
	 * @param parent The parent toolchain type node
	 * @param instance The toolchain instance
	 * @param enabled TRUE if the toolchain is enabled
	 */
	public ToolchainPreferencesModelInstanceNode(ToolchainPreferencesModelTypeNode parent, IToolchainInstance instance, boolean enabled) {
		// The enabled state is captured once at construction and is not re-read from the manager
		// afterwards.
		this.parent = parent;
		this.instance = instance;
		this.enabled = enabled;
	}
	
	/**
	 * Gets the toolchain name
	 * 
	 * @return The name
	 */
	public String getName() {
		return this.instance.getName();
	}
	
	/**
	 * Gets the toolchain path
	 * 
	 * @return The OS-specific path string
	 */
	public String getPath() {
		// Returns the path in the separator form of the running OS, for display.
		return this.instance.getPath().toOSString();
	}
	
	/**
	 * Determines if the toolchain is enabled
	 * 
	 * @return TRUE if the toolchain is enabled
	 */
	public boolean isEnabled() {
		return this.enabled;
	}
	
	/**
	 * Sets the toolchain state
	 * 
	 * @param state The state
	 */
	public void setEnabled(boolean state) {
		// The local flag changes only when the manager accepts the new state, so a rejected change
		// leaves the checkbox model as it was.
		if(ToolchainManager.getInstance().setInstanceEnabled(this.instance, state)) {
			this.enabled = state;
		}
	}
	
	/**
	 * Gets the parent node 
	 * 
	 * @return The parent node 
	 */
	public ToolchainPreferencesModelTypeNode getParent() {
		return this.parent;
	}
	
	/**
	 * Gets the version string
	 * 
	 * @return The version string
	 */
	public String getVersion() {
		return this.instance.getVersion().getVersionString();
	}
	
	/**
	 * Gets the toolchain instance reference
	 * 
	 * @return The reference
	 */
	public IToolchainInstance getInstance() {
		return this.instance;
	}
	
}
