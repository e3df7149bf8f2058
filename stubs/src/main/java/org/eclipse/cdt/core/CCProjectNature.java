/* Stand-in for Eclipse CDT's core (org.eclipse.cdt.core.CCProjectNature): the C++ project nature.
 * Only the members that are called. */
package org.eclipse.cdt.core;

public class CCProjectNature extends CProjectNature {
	public static final String CC_NATURE_ID = "org.eclipse.cdt.core.ccnature"; //$NON-NLS-1$

	/** Adds the C++ nature to the project, unless it has it already. */
	public static void addCCNature(org.eclipse.core.resources.IProject project,
			org.eclipse.core.runtime.IProgressMonitor monitor) throws org.eclipse.core.runtime.CoreException {
		org.eclipse.core.resources.IProjectDescription description = project.getDescription();
		java.util.List<String> natures = new java.util.ArrayList<>(java.util.Arrays.asList(description.getNatureIds()));
		if (!natures.contains(CC_NATURE_ID)) {
			natures.add(CC_NATURE_ID);
			description.setNatureIds(natures.toArray(new String[0]));
			project.setDescription(description, monitor);
		}
	}
}
