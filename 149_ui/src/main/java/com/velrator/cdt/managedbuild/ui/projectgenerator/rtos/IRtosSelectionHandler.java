package com.velrator.cdt.managedbuild.ui.projectgenerator.rtos;

import com.velrator.cdt.managedbuild.core.rtos.IRtosInstance;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

/**
 * Interface for a class which validates and handles RTOS selection against a
 * given toolchain being used.
 * 
 */
public interface IRtosSelectionHandler {
	/**
	 * Handles a selection
	 * 
	 * @param tci The Toolchain Instance, only used to inform user
	 * @param rtosi The RTOS Instance to be selected
	 * @return true if selection has no issue
	 */

	public boolean handleSelection(IToolchainInstance tci, IRtosInstance rtosi);
}
