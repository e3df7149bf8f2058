/*
 * Supplies the file list and generated source folders for library projects. Both are always empty,
 * so library generation adds no device-specific files.
 */
package com.velrator.cdt.managedbuild.gcc.rl78.projectgenerator;

import com.velrator.cdt.build.core.projectgenerator.IPGFile;
import com.velrator.cdt.build.core.projectgenerator.targetxmi.AbstractXmiProjectGenerationFileCalculator;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.annotation.NonNull;

public class RL78LibraryPGFileCalculator extends
		AbstractXmiProjectGenerationFileCalculator<RL78ProjectGenerationModel> {

	@Override
	public IPGFile[] calculateFiles(@NonNull RL78ProjectGenerationModel fPgModel) {

		// There are no special files for a library project
		List<IPGFile> files = new ArrayList<IPGFile>();

		// The empty list becomes a zero-length array, never null.
		return files.toArray(new IPGFile[0]);
	}

	@Override
	public IPath[] getGeneratedSourceDirectories(
			RL78ProjectGenerationModel fPgModel) {
		// No folders are marked as generated source folders for a library project.
		return new IPath[] {};
	}

}
