/* Stand-in for Eclipse CDT's managed build (org.eclipse.cdt.managedbuilder.internal.core.GeneratedMakefileBuilder):
 * the builder of managed projects (org.eclipse.cdt.managedbuilder.core.genmakebuilder). A build
 * takes the project's active configuration, lets its builder's makefile generator write the
 * makefiles (unless the build is a clean) and then runs its build runner (make) on the build
 * console (none when the generator finds nothing to build: its message is shown); a configuration
 * that needs a rebuild is cleaned first, and needs none after the build. The problems its error parsers
 * report become problem markers, which the next build of the project removes first.
 * A build asked for one configuration (ManagedBuildManager.buildConfigurations) builds that one,
 * also when no resource changed since the last.
 * A clean (Project > Clean...) runs the build runner's clean build where there is a build folder;
 * a clean asked for one configuration cleans that one.
 * Building selected files makes their objects alone (make's targets) in the active configuration;
 * cleaning them removes their objects. */
package org.eclipse.cdt.managedbuilder.internal.core;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.IMarkerGenerator;
import org.eclipse.cdt.core.resources.IConsole;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.managedbuilder.makegen.IManagedBuilderMakefileGenerator;
import org.eclipse.cdt.managedbuilder.makegen.IManagedBuilderMakefileGenerator2;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;

public class GeneratedMakefileBuilder extends IncrementalProjectBuilder {
	private static final String PLUGIN_ID = "org.eclipse.cdt.managedbuilder.core"; //$NON-NLS-1$
	/** The build argument that names the configuration to build (its id). */
	public static final String CONFIGURATION_ID = "org.eclipse.cdt.managedbuilder.core.configurationId"; //$NON-NLS-1$
	/** The build argument that asks for a clean of the configuration ("true"). */
	public static final String CLEAN = "org.eclipse.cdt.managedbuilder.core.clean"; //$NON-NLS-1$
	/** The code of a makefile generator's status when the configuration has no source to build. */
	private static final int NO_SOURCE_FOLDERS = 1;

	/**
	 * Builds the configuration the arguments name, else the project's active one: the makefile
	 * generator writes the makefiles, then the build runner runs them; what they report goes to
	 * the build console. With the argument CLEAN, cleans that configuration instead.
	 */
	@Override
	protected IProject[] build(int kind, Map<String, String> args, IProgressMonitor monitor) throws CoreException {
		IProject project = getProject();
		if (kind == AUTO_BUILD && getDelta(project) != null && getDelta(project).getAffectedChildren().length == 0) {
			return null; // the workspace's automatic build builds a project that changed
		}
		IManagedBuildInfo info = ManagedBuildManager.getBuildInfo(project);
		IConfiguration cfg = info == null ? null : info.getDefaultConfiguration();
		String id = args == null ? null : args.get(CONFIGURATION_ID);
		if (id != null && info != null && info.getManagedProject() != null) {
			cfg = java.util.Arrays.stream(info.getManagedProject().getConfigurations()).filter(c -> c.getId().equals(id)).findFirst().orElse(null);
		}
		if (args != null && Boolean.parseBoolean(args.get(CLEAN))) {
			clean(cfg, monitor);
		} else {
			build(project, cfg, kind, null, monitor);
		}
		return null;
	}

	/** Builds the configuration, with make's targets given (a file's object), else the builder's. */
	private void build(IProject project, IConfiguration cfg, int kind, String targets, IProgressMonitor monitor) throws CoreException {
		if (cfg == null) {
			return;
		}
		IConsole console = CCorePlugin.getDefault().getConsole();
		console.start(project);
		if (targets == null) {
			project.deleteMarkers(IMarker.PROBLEM, false, IResource.DEPTH_INFINITE);
		}
		IMarkerGenerator markers = (file, line, description, severity, variable) -> mark(project, file, line, description, severity);
		Builder builder = (Builder) cfg.getBuilder();
		// a configuration whose settings changed since its last build (a tool needs a rebuild) is rebuilt
		boolean rebuild = kind != CLEAN_BUILD && targets == null && java.util.Arrays.stream(cfg.getFilteredTools()).anyMatch(ITool::needsRebuild);
		if (kind != CLEAN_BUILD && builder.isManagedBuildOn()) {
			IManagedBuilderMakefileGenerator generator = builder.getBuildFileGenerator();
			if (generator != null) {
				if (generator instanceof IManagedBuilderMakefileGenerator2) {
					((IManagedBuilderMakefileGenerator2) generator).initialize(kind, cfg, builder, monitor);
				}
				MultiStatus status = generator.regenerateMakefiles();
				project.refreshLocal(IResource.DEPTH_INFINITE, monitor);
				if (status.getSeverity() == IStatus.ERROR) {
					write(console.getErrorStream(), status);
					return;
				}
				if (status.getCode() == NO_SOURCE_FOLDERS) { // nothing to build: no make run
					write(console.getInfoStream(), status);
					return;
				}
			}
		}
		if (rebuild) {
			builder.getBuildRunner().invokeBuild(CLEAN_BUILD, project, cfg, builder, console, markers, this, monitor);
		}
		if (targets != null) {
			builder.setIncrementalBuildTarget(targets);
		}
		try {
			builder.getBuildRunner().invokeBuild(kind, project, cfg, builder, console, markers, this, monitor);
		} finally {
			builder.setIncrementalBuildTarget(null);
		}
		if (targets == null) {
			cfg.setRebuildState(false);
		}
	}

	/**
	 * Project > Clean...: the build runner runs the clean build (make's clean target) in the active
	 * configuration's build folder; a configuration not built yet has none, and nothing to clean.
	 */
	@Override
	protected void clean(IProgressMonitor monitor) throws CoreException {
		IManagedBuildInfo info = ManagedBuildManager.getBuildInfo(getProject());
		clean(info == null ? null : info.getDefaultConfiguration(), monitor);
	}

	/** Cleans the configuration (make's clean target) where it has a build folder. */
	private void clean(IConfiguration cfg, IProgressMonitor monitor) throws CoreException {
		if (cfg != null && (!cfg.getBuilder().isManagedBuildOn() || getProject().getFolder(cfg.getName()).exists())) {
			build(getProject(), cfg, CLEAN_BUILD, null, monitor);
		}
	}

	/** Writes the status and its children's messages on the console's stream. */
	private static void write(org.eclipse.cdt.core.ConsoleOutputStream stream, IStatus status) throws CoreException {
		try {
			stream.write(status.getMessage() + "\n"); //$NON-NLS-1$
			for (IStatus child : status.getChildren()) {
				stream.write(child.getMessage() + "\n"); //$NON-NLS-1$
			}
		} catch (IOException e) {
			throw new CoreException(Status.error(e.getMessage(), e));
		}
	}

	/** A problem marker of the build on the file (else on the project), on its line (when given) and of its severity. */
	private static void mark(IProject project, IResource file, int line, String description, int severity) {
		try {
			IMarker marker = (file != null ? file : project).createMarker(IMarker.PROBLEM);
			marker.setAttribute(IMarker.MESSAGE, description);
			// info and warning are the same numbers; both of the generator's errors are an error
			marker.setAttribute(IMarker.SEVERITY, Math.min(severity, IMarker.SEVERITY_ERROR));
			if (line > 0) {
				marker.setAttribute(IMarker.LINE_NUMBER, line);
			}
		} catch (CoreException e) {
			// a problem that cannot be marked is still on the console
		}
	}

	/** Removes the files' objects from the active configuration's build folder, so that the next build compiles them again. */
	public void cleanFiles(List<IFile> files, IProgressMonitor monitor) {
		for (IFile file : files) {
			String object = object(file);
			IFile built = object == null ? null
					: file.getProject().getFolder(ManagedBuildManager.getBuildInfo(file).getDefaultConfiguration().getName()).getFile(object);
			try {
				if (built != null && built.exists()) {
					built.delete(true, monitor);
				}
			} catch (CoreException e) {
				// an object that cannot be removed is built as it is
			}
		}
	}

	/** The file's object, relative to the build folder: the output of the tool of its active configuration that takes it; null if none does. */
	private static String object(IFile file) {
		IManagedBuildInfo info = ManagedBuildManager.getBuildInfo(file);
		ITool tool = info == null || info.getDefaultConfiguration() == null ? null
				: info.getDefaultConfiguration().getToolFromInputExtension(file.getFileExtension());
		return tool == null ? null
				: file.getProjectRelativePath().removeFileExtension().addFileExtension(tool.getOutputExtension(file.getFileExtension())).toString();
	}

	/**
	 * Makes the objects of the files (each the output of the tool of its active configuration that
	 * takes it, beside it in the build folder) and no other; the status holds the failures.
	 */
	public IStatus invokeInternalBuilder(List<IFile> files, IProgressMonitor monitor) {
		Map<IProject, Set<String>> objects = new java.util.LinkedHashMap<>();
		for (IFile file : files) {
			String object = object(file);
			if (object != null) {
				objects.computeIfAbsent(file.getProject(), p -> new LinkedHashSet<>()).add(object);
			}
		}
		MultiStatus status = new MultiStatus(PLUGIN_ID, IStatus.OK, "Building selected files", null); //$NON-NLS-1$
		objects.forEach((project, targets) -> {
			try {
				build(project, ManagedBuildManager.getBuildInfo(project).getDefaultConfiguration(), IncrementalProjectBuilder.INCREMENTAL_BUILD,
						String.join(" ", targets), monitor); //$NON-NLS-1$
			} catch (CoreException e) {
				status.add(e.getStatus());
			}
		});
		return status.isOK() ? Status.OK_STATUS : status;
	}
}
