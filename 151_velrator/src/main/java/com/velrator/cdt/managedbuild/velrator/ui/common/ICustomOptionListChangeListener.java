package com.velrator.cdt.managedbuild.velrator.ui.common;

/**
 * Interface for changes that occur within a custom option list dialog
 */
public interface ICustomOptionListChangeListener {
	 /**
	  * Called with the list contents before and after a change in a custom option list dialog.
	  */
	 void fileListChanged(String[] oldValue, String[] newValue);
}
