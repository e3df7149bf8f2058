/* Stand-in for Eclipse Tools Templates' FreeMarker project generator
 * (org.eclipse.tools.templates.freemarker.FMProjectGenerator): creates and opens the workspace
 * project under the name and location set, with the natures and builders that the subclass puts
 * into its description. Template manifests are not processed (the callers pass none). Only the
 * members that are called. */
package org.eclipse.tools.templates.freemarker;

import java.net.URI;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.tools.templates.core.IGenerator;
import org.osgi.framework.Bundle;

public abstract class FMProjectGenerator implements IGenerator {

	private final String manifestPath;
	private String projectName;
	private URI locationURI;
	private IProject project;

	protected FMProjectGenerator(String manifestPath) {
		this.manifestPath = manifestPath;
	}

	/** The bundle that the template files are read from. */
	public abstract Bundle getSourceBundle();

	/** Puts the natures and build spec into the description of the new project. */
	protected void initProjectDescription(IProjectDescription description) throws CoreException {
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public void setLocationURI(URI locationURI) {
		this.locationURI = locationURI;
	}

	public IProject getProject() {
		return project;
	}

	/** Creates the project (when it does not exist yet) and opens it. */
	@Override
	public void generate(Map<String, Object> model, IProgressMonitor monitor) throws CoreException {
		SubMonitor sub = SubMonitor.convert(monitor, 2);
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		project = workspace.getRoot().getProject(projectName);
		if (!project.exists()) {
			IProjectDescription description = workspace.newProjectDescription(projectName);
			if (locationURI != null && !locationURI.equals(workspace.getRoot().getLocationURI().resolve(projectName))) {
				description.setLocationURI(locationURI);
			}
			initProjectDescription(description);
			project.create(description, sub.split(1));
		} else {
			sub.worked(1);
		}
		project.open(sub.split(1));
	}
}
