/*
 * Tells the CCRL project generator what to produce for a project created by CS+ import. It lists
 * no files of its own and names one fixed support-file target. The generated source directories it
 * returns depend on whether the project is a library.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.csimportexport.importer;

import com.velrator.cdt.build.core.projectgenerator.IPGFile;
import com.velrator.cdt.build.core.projectgenerator.targetxmi.AbstractXmiProjectGenerationFileCalculator;
import com.velrator.cdt.managedbuild.velrator.ccrl.generator.VelratorCCRLProjectGenerationModel;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.annotation.NonNull;

/**
 * Get the list of all file to create in the new generated project
 */
public class VelratorCCRLCSImportFileCalculator
		extends
		AbstractXmiProjectGenerationFileCalculator<VelratorCCRLProjectGenerationModel> {

	@Override
	public IPGFile[] calculateFiles(
			@NonNull VelratorCCRLProjectGenerationModel fPgModel) {

		// No files are listed for an imported project, whatever the model holds.
		return new IPGFile[] {};
	}

	@Override
	public @NonNull Set<@NonNull String> getSupportFileIds(
			@NonNull VelratorCCRLProjectGenerationModel fPgModel) {
		// A new mutable set is built on each call, holding the single support-file target id.
		return new HashSet<>(
				Arrays.asList(
						"com.velrator.ide.supportfiles.rl78.ccrl.projectgeneration.pgSupportFileTarget")); //$NON-NLS-1$
	}

	@Override
	public IPath[] getGeneratedSourceDirectories(
			VelratorCCRLProjectGenerationModel fPgModel) {

		// Library projects get no generated source directories, and application projects use the
		// base class's directories.
		if (fPgModel.isLibProject()) {
			return new IPath[] {};
		} else {

			return super.getGeneratedSourceDirectories(fPgModel);
		}

	}
}
