/*
 * Callback notified with a module key and its new version string when that component's content
 * changes.
 */
package com.velrator.cdt.synergy.packs.model.interfaces;

public interface IModuleContentChanged {

	void componentContentChanged(String moduleKey, String newVersion);

}
