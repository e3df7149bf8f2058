package com.velrator.cdt.ddsc.packscore.model.interfaces;

import java.util.List;

/**
 * An interface for requesting lists of modules.
 */
public interface IModulesProvider {

	/**
	 * Returns a copy of all modules.
	 */
	public List<IModuleDetails> getAllModules();

	/**
	 * Returns a copy of all modules that have been selected.
	 */
	public List<IModuleDetails> getSelectedModules();

}
