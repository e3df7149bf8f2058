package com.velrator.cdt.ddsc.packscore.model.interfaces;

import java.util.List;

/**
 * An interface for receiving notifications whenever the content of the module list changes.
 */
public interface IModulesContentChanged {

	/**
	 * Called with the modules of the list after its content has changed.
	 */
	public void contentChanged(List<IModuleDetails> modules);

}
