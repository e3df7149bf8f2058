package com.velrator.cdt.ddsc.packscore.model.interfaces;

/**
 * An interface for receiving notifications whenever the selection of a module changes.
 */
public interface IModuleSelectionChanged {
	/**
	 * Will be called after a module was selected or unselected.
	 */
	public void selectionChanged();
}
