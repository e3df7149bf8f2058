/* Stand-in for Eclipse CDT's launch (org.eclipse.cdt.launch.LaunchUtils): finds the project a C
 * launch configuration names. Only the members that are called. */
package org.eclipse.cdt.launch;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;

public class LaunchUtils {
	private static final String ATTR_PROJECT_NAME = "org.eclipse.cdt.launch.PROJECT_ATTR"; //$NON-NLS-1$

	private LaunchUtils() {
	}

	/** The workspace project the configuration names; null if it names none. */
	public static IProject getProject(ILaunchConfiguration configuration) throws CoreException {
		String name = configuration.getAttribute(ATTR_PROJECT_NAME, (String) null);
		if (name == null || name.isBlank()) {
			return null;
		}
		return ResourcesPlugin.getWorkspace().getRoot().getProject(name);
	}
}
