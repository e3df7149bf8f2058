package com.velrator.cdt.ddsc.packscore.model.interfaces;

/**
 * An interface for receiving notifications whenever the content of a module changes.
 */
public interface IModuleContentChanged {

	/**
	 * Is called when the content (e.g. a variant) of one component changes.
	 * @param componentString	a string uniquely identifying the module.
	 * @param content			a string identifying the content of the module.
	 */
	public void componentContentChanged(String componentString, String content);

}
