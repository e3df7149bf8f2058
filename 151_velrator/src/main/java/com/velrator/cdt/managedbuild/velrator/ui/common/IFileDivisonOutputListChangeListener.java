package com.velrator.cdt.managedbuild.velrator.ui.common;

/**
 * Interface for changes that occur within a list dialog
 */
public interface IFileDivisonOutputListChangeListener {
	/**
	 * Called with the list contents before and after a change in a division output list dialog.
	 */
	public void fileListChanged(String[] oldValue, String[] newValue);
}
