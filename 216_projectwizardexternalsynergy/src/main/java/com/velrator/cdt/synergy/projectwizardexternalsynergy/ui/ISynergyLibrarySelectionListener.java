package com.velrator.cdt.synergy.projectwizardexternalsynergy.ui;

import com.velrator.cdt.synergy.projectwizardexternalsynergy.model.interfaces.ISynergyAppForLibDataModel;

/***
 * Classes which want to be notified when a library has been selected by the user can implement this
 */
public interface ISynergyLibrarySelectionListener {
	/**
	 * Called when a library has been (de)selected by the user.
	 * 
	 * @param name the name of the selected library, if any
	 * @param type The type of the library (new/existing), if any
	 */
	public void librarySelectionChanged(final String name, final ISynergyAppForLibDataModel.ExistingLibraryType type);
}
