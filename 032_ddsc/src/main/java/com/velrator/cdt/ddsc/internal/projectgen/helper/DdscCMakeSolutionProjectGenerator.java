/*
 * Creates a solution project from templates through the FreeMarker project generator, then sets
 * its natures, builder and CDT path entries. The project gets the CMake, C, solution and given
 * family natures, and a build spec holding only the solution builder. After generation the whole
 * project is one source entry and the build folder is the output entry, with CMakeFiles contents
 * excluded.
 */
package com.velrator.cdt.ddsc.internal.projectgen.helper;

import com.velrator.cdt.ddsc.internal.projectgen.BundleUtils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.model.IPathEntry;
import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.tools.templates.freemarker.FMProjectGenerator;
import org.osgi.framework.Bundle;

/**
 * Generates a CMake solution project for a DDSC device family.
 */
@SuppressWarnings("restriction")
public class DdscCMakeSolutionProjectGenerator extends FMProjectGenerator {

	/**
	 * Nature id added next to the fixed natures, tying the project to one device family.
	 */
	private String familyNatureId;

	public DdscCMakeSolutionProjectGenerator(String familyNatureId) {
		super(null);

		this.familyNatureId = familyNatureId;
	}

	@Override
	protected void initProjectDescription(IProjectDescription description) {
		description.setNatureIds(new String[] { "com.velrator.cdt.ddsc.contentgen.ddscCMakeNature", //$NON-NLS-1$
				"org.eclipse.cdt.core.cnature", "com.velrator.cdt.ddsc.contentgen.ddscSolutionNature", familyNatureId }); //$NON-NLS-1$ //$NON-NLS-2$

		ICommand bundleBuilderCommand = description.newCommand();
		bundleBuilderCommand.setBuilderName("com.velrator.cdt.ddsc.contentgen.ddscSolutionBuilder"); //$NON-NLS-1$
		description.setBuildSpec(new ICommand[] { bundleBuilderCommand });
	}

	@Override
	public Bundle getSourceBundle() {
		return BundleUtils.getBundle();
	}

	@Override
	public void generate(IProgressMonitor monitor) throws CoreException {
		// Template generation runs first so that getProject returns the created project.
		super.generate(monitor);

		IProject project = getProject();
		// getFolder only makes a handle; the build folder need not exist yet.
		IFolder buildFolder = project.getFolder("build"); //$NON-NLS-1$

		List<IPathEntry> entries = new ArrayList<>();
		entries.add(CoreModel.newSourceEntry(project.getFullPath()));
		entries.add(CoreModel.newOutputEntry(buildFolder.getFullPath(), new IPath[] { new Path("**/CMakeFiles/**") })); //$NON-NLS-1$

		// setRawPathEntries replaces any path entries the project had with these two.
		CoreModel.getDefault().create(project).setRawPathEntries(entries.toArray(new IPathEntry[entries.size()]), monitor);
	}

}
