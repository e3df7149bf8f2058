/*
 * File calculator for the DA CMake generator that reports no generated source directories and no
 * files to produce, whatever the model holds. Each call returns a new empty array rather than
 * null.
 */
package com.velrator.cdt.dialogsdk.internal.projectgenerator;

import com.velrator.cdt.build.core.projectgenerator.IPGFile;
import com.velrator.cdt.build.core.projectgenerator.IProjectGenerationFileCalculator;

import org.eclipse.core.runtime.IPath;

public class DACMakeProjectGenerationFileCalculator implements IProjectGenerationFileCalculator<IDAProjectGenerationModel> {

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.velrator.cdt.build.core.projectgenerator.IProjectGenerationFileCalculator#
	 * getGeneratedSourceDirectories(com.velrator.cdt.build.core.projectgenerator.
	 * IProjectGenerationModel)
	 */
	@Override
	public IPath[] getGeneratedSourceDirectories(IDAProjectGenerationModel fPgModel) {
		return new IPath[0];
	}
	

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.velrator.cdt.build.core.projectgenerator.IProjectGenerationFileCalculator#
	 * calculateFiles(com.velrator.cdt.build.core.projectgenerator.
	 * IProjectGenerationModel)
	 */
	@Override
	public IPGFile[] calculateFiles(IDAProjectGenerationModel fPgModel) {
		// An empty array rather than null lets callers iterate over the result without a null
		// check.
		return new IPGFile[0];
	}

}
