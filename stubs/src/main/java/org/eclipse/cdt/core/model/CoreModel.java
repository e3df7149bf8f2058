/* Stand-in for Eclipse CDT's model (org.eclipse.cdt.core.model.CoreModel): reads and stores project descriptions through the description manager. Only the members that are called. */
package org.eclipse.cdt.core.model;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

public class CoreModel {
	private static final CoreModel INSTANCE = new CoreModel();

	public static CoreModel getDefault() {
		return INSTANCE;
	}

	public ICProjectDescription getProjectDescription(IProject project, boolean write) {
		return CCorePlugin.getDefault().getProjectDescription(project, write);
	}

	public ICProjectDescription getProjectDescription(IProject project) {
		return getProjectDescription(project, true);
	}

	public void setProjectDescription(IProject project, ICProjectDescription des) throws CoreException {
		CCorePlugin.getDefault().getProjectDescriptionManager().setProjectDescription(project, des);
	}
}
