package com.velrator.cdt.ddsc.internal.packs.io;

import com.velrator.cdt.ddsc.packscore.manager.IPackInfo;

/** As a pack is loaded from the PDSC index it is placed into the RAW model. This interface supports creation and writing to a raw pack entity in the model. */
public interface IPackInfoInternal extends IPackInfo {
	/**
	 * Marks the raw pack as errored during loading from the PDSC index.
	 */
	void setPackErrorStatus(IPackInfo.PackErrorStatus errored);

	/* Used for flexibility to also create and display Error (Exception) data to the user */
	void addPackError(String errorWhere, String errorMessage);

	/**
	 * Stores the exception so it can be shown to the user alongside text errors.
	 */
	void addPackError(String errorWhere, Exception error);
	
	/** Used when a new pack is being merged with an existing pack (versions). */
	void clearPackErrors();

	void addPackWarning(String warningMessage);	
}
