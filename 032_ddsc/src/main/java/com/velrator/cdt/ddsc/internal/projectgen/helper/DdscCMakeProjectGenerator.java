/*
 * Creates a CMake-based C/C++ project from FreeMarker templates in this plugin's bundle. Before
 * generation it sets four natures and a single builder on the project description; afterwards it
 * sets the project's CDT path entries.
 */
package com.velrator.cdt.ddsc.internal.projectgen.helper;

import com.velrator.cdt.ddsc.internal.contentgen.builder.DdscCMakeNature;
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
 * FreeMarker based project generator for CMake projects.
 * Generation is delegated to FMProjectGenerator, then the path entries are set.
 */
public class DdscCMakeProjectGenerator extends FMProjectGenerator {

	/**
	 * Constructor
	 * 
	 * @param isCpp : not used.
	 */
	public DdscCMakeProjectGenerator(boolean isCpp) {
		// The isCpp flag is never passed on, so C and C++ requests produce the same project.
		super(null);
	}

	@Override
	protected void initProjectDescription(IProjectDescription description) {
	
		/*
		 * Natures
		 */
		final String[] natures = new String[] { 
						"org.eclipse.cdt.core.cnature",
						"org.eclipse.cdt.core.ccnature",
						"com.velrator.cdt.ddsc.contentgen.ddscCMakeNature",
						"com.velrator.cdt.build.cmake.arm.armCmakeNature"
						} ; 
						
		// This replaces any existing natures, so the project always gets both the C and C++
		// natures.
		description.setNatureIds(natures);
				
		/*
		 * Builders
		 */
		final ICommand builder = description.newCommand();		
		DdscCMakeNature.setupBuilder(builder);		
		// The build spec is replaced, leaving only the builder that DdscCMakeNature configured.
		description.setBuildSpec(new ICommand[] { builder });
	}

	// This method must return the bundle used as source base to install generated files.
	@Override
	public Bundle getSourceBundle() {
		return BundleUtils.getBundle();
	}
	@Override
	public void generate(IProgressMonitor monitor) throws CoreException {
		// The superclass must generate the project first, because getProject and the path entries
		// below depend on it.
		super.generate(monitor);

		final IProject project = getProject();
		
		// This is only a handle; the folder need not exist yet.
		final IFolder buildFolder = project.getFolder("build");

		List<IPathEntry> entries = new ArrayList<>();

		entries.add(CoreModel.newSourceEntry(project.getFullPath()));
		// The build folder is the output location, with any CMakeFiles directory at any depth
		// excluded.
		entries.add(CoreModel.newOutputEntry(buildFolder.getFullPath(), new IPath[] { new Path("**/CMakeFiles/**") }));

		// The raw path entries are replaced by just these two.
		CoreModel.getDefault().create(project).setRawPathEntries(entries.toArray(new IPathEntry[entries.size()]),
				monitor);

	}
}
