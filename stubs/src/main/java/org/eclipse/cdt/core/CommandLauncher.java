/* Stand-in for Eclipse CDT's org.eclipse.cdt.core.CommandLauncher: runs a tool with java.lang.ProcessBuilder. Only the members that are called. */
package org.eclipse.cdt.core;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

public class CommandLauncher implements ICommandLauncher {
	private Process process;
	private boolean showCommand;
	private String commandLine;
	private String errorMessage = ""; //$NON-NLS-1$

	/**
	 * The project is ignored in this stub; CDT's launcher keeps the project it is given.
	 */
	@Override
	public void setProject(IProject project) {
		// the process runs in the working directory it is given
	}

	@Override
	public void showCommand(boolean show) {
		showCommand = show;
	}

	@Override
	public Process execute(IPath commandPath, String[] args, String[] env, IPath workingDirectory,
			IProgressMonitor monitor) {
		List<String> command = new ArrayList<>();
		command.add(commandPath.toOSString());
		if (args != null) {
			command.addAll(List.of(args));
		}
		commandLine = String.join(" ", command); //$NON-NLS-1$
		ProcessBuilder builder = new ProcessBuilder(command);
		if (workingDirectory != null) {
			builder.directory(new File(workingDirectory.toOSString()));
		}
		if (env != null) {
			builder.environment().clear();
			for (String entry : env) {
				int eq = entry.indexOf('=');
				if (eq > 0) {
					builder.environment().put(entry.substring(0, eq), entry.substring(eq + 1));
				}
			}
		}
		try {
			process = builder.start();
		} catch (IOException e) {
			process = null;
			errorMessage = "Cannot run program \"" + commandLine + "\": " + e.getMessage() + System.lineSeparator(); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return process;
	}

	@Override
	public int waitAndRead(OutputStream out, OutputStream err, IProgressMonitor monitor) {
		if (process == null) {
			return ILLEGAL_COMMAND;
		}
		try {
			if (showCommand && commandLine != null) {
				out.write((commandLine + System.lineSeparator()).getBytes(StandardCharsets.UTF_8));
			}
			Thread errorCopy = new Thread(() -> copy(process.getErrorStream(), err));
			errorCopy.start();
			copy(process.getInputStream(), out);
			errorCopy.join();
			process.waitFor();
		} catch (IOException e) {
			errorMessage = e.getMessage();
			return ILLEGAL_COMMAND;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			process.destroy();
			return COMMAND_CANCELED;
		}
		// The monitor is read only after the process has ended, so a cancel never stops a running
		// process in this stub; CDT's launcher polls the monitor while waiting and terminates the
		// process when it is cancelled.
		return monitor != null && monitor.isCanceled() ? COMMAND_CANCELED : OK;
	}

	private static void copy(InputStream in, OutputStream out) {
		try (in) {
			in.transferTo(out);
		} catch (IOException e) {
			// the process closed its stream
		}
	}

	@Override
	public String getErrorMessage() {
		return errorMessage;
	}
}
