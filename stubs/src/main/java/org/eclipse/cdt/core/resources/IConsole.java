/* Stand-in for Eclipse CDT's org.eclipse.cdt.core.resources.IConsole: the build console of a project. Only the members that are called. */
package org.eclipse.cdt.core.resources;

import org.eclipse.cdt.core.ConsoleOutputStream;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

public interface IConsole {
	void start(IProject project);

	ConsoleOutputStream getOutputStream() throws CoreException;

	ConsoleOutputStream getErrorStream() throws CoreException;

	/** The stream for information lines; this stand-in writes them with the output. */
	default ConsoleOutputStream getInfoStream() throws CoreException {
		return getOutputStream();
	}
}
