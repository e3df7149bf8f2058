/*
 * Returns empty arrays for both generated files and generated source directories, so this
 * calculator contributes no files or source folders to the project.
 */
package com.velrator.cdt.managedbuild.gcc.rz.projectgenerator;

import com.velrator.cdt.build.core.projectgenerator.IPGFile;
import com.velrator.cdt.build.core.projectgenerator.targetxmi.AbstractXmiProjectGenerationFileCalculator;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.annotation.NonNull;

/**
 * File calculator for library projects; no files or source directories are generated.
 *
 */
public class RzLibraryPGFileCalculator extends AbstractXmiProjectGenerationFileCalculator<RzProjectGenerationModel> {

	/**
	 * Returns a fresh zero-length array on each call, never null.
	 */
	@Override
	public IPGFile[] calculateFiles(@NonNull RzProjectGenerationModel fPgModel) {
		// Nothing
		return new IPGFile[0];
	}

	@Override
	public IPath[] getGeneratedSourceDirectories(RzProjectGenerationModel fPgModel) {
		// Nothing
		return new IPath[0];
	}
}
