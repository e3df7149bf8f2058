/*
 * Defines which files an imported CCRH project receives. It contributes no generated files and
 * names one support file target. Library projects get no generated source directories; other
 * projects use the directories from the base class.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.csimportexport.importer;

import com.velrator.cdt.build.core.projectgenerator.IPGFile;
import com.velrator.cdt.build.core.projectgenerator.targetxmi.AbstractXmiProjectGenerationFileCalculator;
import com.velrator.cdt.managedbuild.velrator.ccrh.generator.VelratorCCRHProjectGenerationModel;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.annotation.NonNull;

/**
 * VelratorCCRHCSImportFileCalculator implements a class that has methods that return files needed for a project.
 */
public class VelratorCCRHCSImportFileCalculator
    extends AbstractXmiProjectGenerationFileCalculator<VelratorCCRHProjectGenerationModel>
{

	@Override
	public IPGFile[] calculateFiles(@NonNull VelratorCCRHProjectGenerationModel fPgModel)
	{
		// The empty array means the import adds no generated files to the project.
		return new IPGFile[0];
	}

	@Override
    public @NonNull Set<@NonNull String> getSupportFileIds(@NonNull VelratorCCRHProjectGenerationModel fPgModel)
	{
        // Returns a new mutable set on each call, holding the single support file target id.
        return new HashSet<>(Arrays.asList(new String[] {"com.velrator.ide.supportfiles.ccrh.projectgeneration.pgSupportFileTarget"})); //$NON-NLS-1$
	}

	@Override
	public IPath[] getGeneratedSourceDirectories(VelratorCCRHProjectGenerationModel fPgModel)
	{
		// Library projects list no generated source directories.
		if (fPgModel.isLibProject())
		{
			return new IPath[0];
		}
		return super.getGeneratedSourceDirectories(fPgModel);
	}
}
