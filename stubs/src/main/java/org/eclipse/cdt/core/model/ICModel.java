/* Stand-in for Eclipse CDT's model (org.eclipse.cdt.core.model.ICModel): the root of the C model, holding the workspace's C projects. Only the members that are called. */
package org.eclipse.cdt.core.model;

public interface ICModel extends ICElement {
	/** The open workspace projects that have the C nature. */
	ICProject[] getCProjects() throws CModelException;

	/** The C project of the name; null when there is none. */
	default ICProject getCProject(String name) {
		try {
			for (ICProject project : getCProjects()) {
				if (project.getElementName().equals(name)) {
					return project;
				}
			}
		} catch (CModelException e) {
			// no C project can be read
		}
		return null;
	}
}
