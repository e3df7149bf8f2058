/* Stand-in for Eclipse CDT's settings model (org.eclipse.cdt.core.settings.model.ICProjectDescriptionManager): gives and stores project descriptions and the workspace preferences. Only the members that are called. */
package org.eclipse.cdt.core.settings.model;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public interface ICProjectDescriptionManager {
	ICProjectDescription getProjectDescription(IProject project, boolean write);

	default ICProjectDescription getProjectDescription(IProject project) {
		return getProjectDescription(project, true);
	}

	/** A new, empty description of the project (not stored until it is set). */
	ICProjectDescription createProjectDescription(IProject project, boolean loadIfExists, boolean isCreating)
			throws CoreException;

	void setProjectDescription(IProject project, ICProjectDescription des) throws CoreException;

	ICProjectDescriptionWorkspacePreferences getProjectDescriptionWorkspacePreferences(boolean write);

	boolean setProjectDescriptionWorkspacePreferences(ICProjectDescriptionWorkspacePreferences prefs,
			boolean updateProjects, IProgressMonitor monitor);

	void addCProjectDescriptionListener(ICProjectDescriptionListener listener, int eventTypes);

	void removeCProjectDescriptionListener(ICProjectDescriptionListener listener);
}
