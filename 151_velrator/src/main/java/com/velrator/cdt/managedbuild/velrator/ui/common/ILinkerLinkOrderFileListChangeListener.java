/*
 * Callback receiving a list's old and new file entries when it changes.
 */
package com.velrator.cdt.managedbuild.velrator.ui.common;

public interface ILinkerLinkOrderFileListChangeListener  {
	public void fileListChanged(String[] oldValue, String[] newValue);
}
