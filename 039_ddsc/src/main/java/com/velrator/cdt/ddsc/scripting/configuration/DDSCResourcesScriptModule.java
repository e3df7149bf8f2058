/*
 * Gives scripts workspace access. It can import an existing project folder by reading its .project
 * description, or look up the workspace root or a project handle by name.
 */
package com.velrator.cdt.ddsc.scripting.configuration;

import java.net.URI;

import org.eclipse.core.filesystem.URIUtil;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.ease.modules.WrapToScript;

public class DDSCResourcesScriptModule {
	@WrapToScript
	public IProject importProject(String projectLoc) throws CoreException {
                IPath projectPath = new Path(projectLoc);

		// Load and create
		IPath descPath = projectPath.append(".project");
		// The project name comes from the .project description, not from the folder name.
		IProjectDescription desc = ResourcesPlugin.getWorkspace().loadProjectDescription(descPath);
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		IProject project = root.getProject(desc.getName());

		if(project.exists()) {
			throw new CoreException(Status.error("Project already exists in workspace: " + project.getName()));
		}

		// Set location if not already in the same location
		if(!projectPath.removeLastSegments(1).equals(root.getLocation())) {
			// Need a path as a directory for this (turn file into a directory)
			URI uri = URIUtil.toURI(projectPath.addTrailingSeparator());
			// The location is set only when the folder's parent differs from the workspace
			// location. For example, /ws/foo under workspace /ws keeps the default, while
			// /other/foo is recorded here.
			desc.setLocationURI(uri);
		}

		// The project is created and then opened, with no progress reporting.
		project.create(desc, null);
		project.open(null);

		return project;
	}

	@WrapToScript
	public IWorkspaceRoot getWorkspace() {
		return ResourcesPlugin.getWorkspace().getRoot();
	}

	@WrapToScript
	public IProject getProject(String projectName) {
		// Returns a handle even when no such project exists, unlike DdscScriptUtils.getProject,
		// which throws.
		return getWorkspace().getProject(projectName);
	}
}
