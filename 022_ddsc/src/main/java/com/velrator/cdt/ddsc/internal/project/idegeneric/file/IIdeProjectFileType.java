package com.velrator.cdt.ddsc.internal.project.idegeneric.file;

import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectGenSettings;

/**
 * A file type, identified by its id, that delivers a {@link IIdeProjectFileGenerator}.
 *
 */
public interface IIdeProjectFileType {

	String getId();

	IIdeProjectFileGenerator getGenerator(IIdeProjectGenSettings settings);

	/**
	 * When false, this file type is left out of solution projects.
	 */
	boolean allowForSolutionProject();

}
