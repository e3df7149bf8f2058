/* Stand-in for Eclipse CDT's core (org.eclipse.cdt.core.CProjectNature): the C project nature (declared,
 * with the C++ one, in plugin.xml). Only the members that are called. */
package org.eclipse.cdt.core;

public class CProjectNature implements org.eclipse.core.resources.IProjectNature {
	public static final String C_NATURE_ID = "org.eclipse.cdt.core.cnature"; //$NON-NLS-1$

	private org.eclipse.core.resources.IProject project;

	@Override
	public void configure() {
		// no builder of its own
	}

	@Override
	public void deconfigure() {
		// no builder of its own
	}

	@Override
	public org.eclipse.core.resources.IProject getProject() {
		return project;
	}

	@Override
	public void setProject(org.eclipse.core.resources.IProject project) {
		this.project = project;
	}
}
