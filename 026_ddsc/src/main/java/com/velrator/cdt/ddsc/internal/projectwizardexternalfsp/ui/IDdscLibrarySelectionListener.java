package com.velrator.cdt.ddsc.internal.projectwizardexternalfsp.ui;

import com.velrator.cdt.ddsc.internal.projectwizardexternalfsp.model.interfaces.IDdscAppForLibDataModel;

/**
 * Interface for tracking selection changes in the existing library section
 */
public interface IDdscLibrarySelectionListener {

	/**
	 * Receives the new library location and type; implementers here ignore both and re-read the
	 * library from the data model.
	 */
	void librarySelectionChanged(String libraryLocation, IDdscAppForLibDataModel.ExistingLibraryType libraryType);
	
}
