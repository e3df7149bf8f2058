/* Stand-in for Eclipse CDT's managed build (org.eclipse.cdt.managedbuilder.core.ExternalBuildRunner):
 * runs the builder's command (make) with the targets of the build kind in the build folder (the
 * configuration's folder of a managed build, else the project folder), in the configuration's
 * build environment, and writes its output to the build console, each line also handed to the error parsers
 * that the configuration's tool chain names (errorParsers), whose problems go to the marker generator.
 * Only the members that are called. */
package org.eclipse.cdt.managedbuilder.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.cdt.core.ConsoleOutputStream;
import org.eclipse.cdt.core.ErrorParserManager;
import org.eclipse.cdt.core.IMarkerGenerator;
import org.eclipse.cdt.core.envvar.IEnvironmentVariable;
import org.eclipse.cdt.core.resources.IConsole;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class ExternalBuildRunner {

	/** The targets given to the build command for the build kind; none by default. */
	protected String[] getTargets(int kind, IBuilder builder) {
		return new String[0];
	}

	/** Runs make with the targets in the project folder; true when the build fails. */
	public boolean invokeBuild(int kind, IProject project, IConfiguration configuration, IBuilder builder,
			IConsole console, IMarkerGenerator markerGenerator, IncrementalProjectBuilder projectBuilder,
			IProgressMonitor monitor) throws CoreException {
		List<String> command = new ArrayList<>();
		command.add(builder instanceof org.eclipse.cdt.managedbuilder.internal.core.Builder
				? ((org.eclipse.cdt.managedbuilder.internal.core.Builder) builder).getCommand()
				: "make"); //$NON-NLS-1$
		command.addAll(Arrays.asList(getTargets(kind, builder)));
		try {
			console.getOutputStream().write(String.join(" ", command) + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
			java.io.File folder = builder.isManagedBuildOn()
					? project.getLocation().append(configuration.getName()).toFile()
					: project.getLocation().toFile();
			ProcessBuilder processBuilder = new ProcessBuilder(command).directory(folder).redirectErrorStream(true);
			processBuilder.environment().clear();
			for (IEnvironmentVariable variable : ManagedBuildManager.getEnvironmentVariableProvider()
					.getVariables(configuration, true)) {
				processBuilder.environment().put(variable.getName(), variable.getValue());
			}
			String parserIds = configuration.getToolChain() instanceof org.eclipse.cdt.managedbuilder.internal.core.ToolChain
					? ((org.eclipse.cdt.managedbuilder.internal.core.ToolChain) configuration.getToolChain()).getErrorParserIds()
					: null;
			ErrorParserManager errorParsers = new ErrorParserManager(project, markerGenerator,
					parserIds == null ? new String[0] : parserIds.split(";")); //$NON-NLS-1$
			Process process = processBuilder.start();
			try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
					ConsoleOutputStream out = console.getOutputStream()) {
				for (String line = in.readLine(); line != null; line = in.readLine()) {
					out.write(line + "\n"); //$NON-NLS-1$
					errorParsers.processLine(line);
				}
			}
			int exit = process.waitFor();
			project.refreshLocal(IResource.DEPTH_INFINITE, monitor);
			return exit != 0;
		} catch (IOException e) {
			throw new CoreException(new Status(IStatus.ERROR, "org.eclipse.cdt.managedbuilder.core", "Build failed", e)); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return true;
		}
	}
}
