/* Stand-in for Eclipse CDT's CMake support (org.eclipse.cdt.cmake.core.CMakeNature): the nature of
 * CMake projects. Only the members that are called. */
package org.eclipse.cdt.cmake.core;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;

public class CMakeNature implements IProjectNature {
	public static final String ID = "org.eclipse.cdt.cmake.core.cmakeNature"; //$NON-NLS-1$

	private IProject project;

	@Override
	public void configure() {
		// the core build builder is set up by the project's creator
	}

	@Override
	public void deconfigure() {
		// nothing to undo
	}

	@Override
	public IProject getProject() {
		return project;
	}

	@Override
	public void setProject(IProject project) {
		this.project = project;
	}
}
