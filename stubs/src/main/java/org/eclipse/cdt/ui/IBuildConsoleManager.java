/* Stand-in for Eclipse CDT's org.eclipse.cdt.ui.IBuildConsoleManager: hands out the build console of a project. Only the members that are called. */
package org.eclipse.cdt.ui;

import org.eclipse.cdt.core.resources.IConsole;
import org.eclipse.core.resources.IProject;

public interface IBuildConsoleManager {
	/** The console of the project, the same one on each call. */
	IConsole getConsole(IProject project);
}
