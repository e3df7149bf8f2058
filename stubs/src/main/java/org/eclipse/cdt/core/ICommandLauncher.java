/* Stand-in for Eclipse CDT's org.eclipse.cdt.core.ICommandLauncher: runs a tool as a process and copies its output into streams. Only the members that are called. */
package org.eclipse.cdt.core;

import java.io.OutputStream;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

public interface ICommandLauncher {
	int OK = 0;
	int COMMAND_CANCELED = 1;
	int ILLEGAL_COMMAND = -1;

	void setProject(IProject project);

	void showCommand(boolean show);

	/** Starts the command; null (with the reason in getErrorMessage) when it cannot be started. */
	Process execute(IPath commandPath, String[] args, String[] env, IPath workingDirectory, IProgressMonitor monitor)
			throws CoreException;

	/** Copies the started process's output into the streams until it ends. */
	int waitAndRead(OutputStream out, OutputStream err, IProgressMonitor monitor);

	String getErrorMessage();
}
