/*
 * Acts as the file calculator for library project generation. Both methods return empty arrays, so
 * it contributes no files and no generated source directories, whatever the model holds.
 */
package com.velrator.cdt.managedbuild.llvm.rl78.projectgenerator;

import com.velrator.cdt.build.core.projectgenerator.IPGFile;
import com.velrator.cdt.build.core.projectgenerator.targetxmi.AbstractXmiProjectGenerationFileCalculator;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.annotation.NonNull;

public class RL78LibraryPGFileCalculator
		extends AbstractXmiProjectGenerationFileCalculator<RL78LlvmProjectGenerationModel> {

	@Override
	public IPGFile[] calculateFiles(@NonNull RL78LlvmProjectGenerationModel fPgModel) {
		return new IPGFile[0];
	}

	@Override
	public IPath[] getGeneratedSourceDirectories(RL78LlvmProjectGenerationModel fPgModel) {
		return new IPath[0];
	}

}
