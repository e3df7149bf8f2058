/* Stand-in for Eclipse CDT's C/C++ source path computer (org.eclipse.cdt.debug.internal.core.sourcelookup.CSourcePathComputerDelegate),
 * org.eclipse.cdt.debug.core.sourcePathComputer: a launch's default source lookup path is the project its configuration
 * names, with the projects it references. */
package org.eclipse.cdt.debug.internal.core.sourcelookup;

import org.eclipse.cdt.debug.core.CDebugUtils;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.sourcelookup.ISourceContainer;
import org.eclipse.debug.core.sourcelookup.ISourcePathComputerDelegate;
import org.eclipse.debug.core.sourcelookup.containers.ProjectSourceContainer;

public class CSourcePathComputerDelegate implements ISourcePathComputerDelegate {

	@Override
	public ISourceContainer[] computeSourceContainers(ILaunchConfiguration configuration, IProgressMonitor monitor) throws CoreException {
		String projectName = CDebugUtils.getProjectName(configuration);
		if (projectName != null && !projectName.isEmpty()) {
			IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
			if (project.exists()) {
				return new ISourceContainer[] { new ProjectSourceContainer(project, true) };
			}
		}
		return new ISourceContainer[0];
	}
}
