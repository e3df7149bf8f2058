/*
 * Callback with no arguments, signalled when the module selection changes.
 */
package com.velrator.cdt.synergy.packs.model.interfaces;

public interface IModuleSelectionChanged {

	void selectionChanged();

}
