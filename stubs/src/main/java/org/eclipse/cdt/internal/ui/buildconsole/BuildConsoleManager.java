/* Stand-in for Eclipse CDT's org.eclipse.cdt.internal.ui.buildconsole.BuildConsoleManager: the build
 * console manager, here only with the build log settings of a project (kept in the project's
 * preferences) and the default place of its build log file. Only the members that are called. */
package org.eclipse.cdt.internal.ui.buildconsole;

import org.eclipse.cdt.ui.IBuildConsoleManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.osgi.service.prefs.Preferences;

public abstract class BuildConsoleManager implements IBuildConsoleManager {
	private static final String PLUGIN_ID = "org.eclipse.cdt.ui"; //$NON-NLS-1$
	private static final String BUILD_LOG_NODE = "buildLog"; //$NON-NLS-1$

	/** The node holding the project's build log settings ("keepLog", "logLocation"). */
	public Preferences getBuildLogPreferences(IProject project) {
		return new ProjectScope(project).getNode(PLUGIN_ID).node(BUILD_LOG_NODE);
	}

	/** The build log file of the project in this plug-in's state folder of the workspace. */
	public String getDefaultConsoleLogLocation(IProject project) {
		IPath location = ResourcesPlugin.getWorkspace().getRoot().getLocation()
				.append(".metadata").append(".plugins").append(PLUGIN_ID); //$NON-NLS-1$ //$NON-NLS-2$
		return location.append(project.getName() + ".build.log").toOSString(); //$NON-NLS-1$
	}
}
