package com.velrator.cdt.ddsc.internal.ddsccommon.utils;

import org.eclipse.core.runtime.IPath;

/**
 * Used by IDE, to allow selection-based filtering of file paths.
 */
public interface IFileSelectionFilter {

	 /**
	  *
	  * @param selectedPaths Array of selected workspace paths.
	  * @return Returns <code>NULL</code> or an <code>EMPTY</code> for nothing filtered
	  *				or the filtered single path.
	  */
	 IPath[] getFiltered(IPath[] selectedPaths);
}
