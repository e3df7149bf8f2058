/*
 * Callback that receives the list of module details whose content changed.
 */
package com.velrator.cdt.synergy.packs.model.interfaces;

import java.util.List;

public interface IModulesContentChanged {
	
	void contentChanged(List<IModuleDetails> moduleDetailsList);

}
