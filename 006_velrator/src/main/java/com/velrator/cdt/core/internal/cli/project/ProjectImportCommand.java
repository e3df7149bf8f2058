/*
 * Imports Eclipse projects into the open workspace from the CLI, either one project directory or
 * every subdirectory of a folder. A path argument is turned into a URI by getUri, then
 * importProject(URI, ...) reads the directory's project description file and creates and opens the
 * project, or just opens it when it is already registered at that location. Once their path checks
 * pass, both entry methods turn auto-build off and set the default indexer to none, and a finally
 * block then restores the previous auto-build value and saves the workspace. The console field is
 * set by execute and used by every helper.
 */
package com.velrator.cdt.core.internal.cli.project;

import com.velrator.platform.cli.ICliCommandHandler;
import com.velrator.platform.cli.ISystemConsoleWrapper;
import com.velrator.platform.cli.annotations.CliSubcommandHandlerConfig;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.Collections;
import java.util.Set;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.dom.IPDOMManager;
import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.filesystem.URIUtil;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceDescription;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.osgi.service.component.annotations.Component;

@Component(service = ICliCommandHandler.class)
@CliSubcommandHandlerConfig(command = "project", subcommand = "import", description = "", needsWorkspace = true)
public class ProjectImportCommand implements ICliCommandHandler {

	private static final String ARG_IMPORT_ALL = "-all"; //$NON-NLS-1$
	private static final int OK = ICliCommandHandler.EXIT_OK;
	private static final int ERROR = -1;
	/**
	 * Directory names in a scanned folder that -all skips instead of importing as projects.
	 */
	private static final Set<String> SPECIAL_DIRS = Collections.unmodifiableSet(Set.of(".metadata", ".org.eclipse.egit.core.cmp"));//$NON-NLS-1$ //$NON-NLS-2$
			
	private ISystemConsoleWrapper console;
	
	/* (non-Javadoc)
	 * @see com.velrator.platform.cli.ICliCommandHandler#execute(com.velrator.platform.cli.ISystemConsoleWrapper, java.lang.String[])
	 */
	@Override
	public int execute(ISystemConsoleWrapper console, String[] args) {
		this.console = console;
		
		// With no arguments the help is printed and EXIT_OK returned; a first argument other than
		// -all is taken as a single project path, and -all without a following directory falls
		// through to the error below.
		if (args.length < 1) {
			printHelp(console);
		} else {
			final String opt = args[0];
			if (!ARG_IMPORT_ALL.equals(opt)) {
				return importProject(opt);
			} else if (args.length > 1) {
				return importAllProjects(args[1]);
			}
			console.errorln("Invalid command-line arguments. Missing the <directory path>"); //$NON-NLS-1$
			printHelp(console);
			return ERROR;
		}
		
		return ICliCommandHandler.EXIT_OK;
	}

	/**
	 * Returns ERROR for expected problems (no description file, name clash, invalid location) and
	 * lets CoreException from the resource API propagate to the caller, which reports it.
	 */
	private int importProject(URI projectUri, IWorkspaceRoot root) throws CoreException {
		IProgressMonitor monitor = new PrintingProgressMonitor(false, console);
		InputStream in = null;
		try {
			IFileStore fstore = EFS.getStore(projectUri).getChild(IProjectDescription.DESCRIPTION_FILE_NAME);
			if (!fstore.fetchInfo().exists()) {
				console.errorf("Project: %s can't be found%n", projectUri); //$NON-NLS-1$
				return ERROR;
			}
			in = fstore.openInputStream(EFS.NONE, monitor);

			// The project name comes from the loaded description, not from the directory name.
			IProjectDescription desc = root.getWorkspace().loadProjectDescription(in);

			IProject project = root.getProject(desc.getName());
			if (project.exists()) {
				// A project of that name already at the same location is just opened, so
				// re-running the import on it succeeds; at any other location it is refused.
				if (URIUtil.equals(project.getLocationURI(), projectUri)) {
					project.open(monitor);
					return OK;
				}
				console.errorf("Project: %s already exists in the workspace. Remove before importing.%n", desc.getName()); //$NON-NLS-1$
				return ERROR;
			}

			// Only a project outside the default workspace location needs an explicit location
			URI defaultUri = org.eclipse.core.runtime.URIUtil.append(ResourcesPlugin.getWorkspace().getRoot().getLocationURI(),
					org.eclipse.core.runtime.URIUtil.lastSegment(projectUri));
			// Example: with the workspace root at file:/ws/ and a project at file:/ws/app/, the
			// default location equals the project URI, so the description keeps no explicit
			// location and a null location, meaning the default, is validated.
			if (!URIUtil.equals(defaultUri, projectUri)) {
				desc.setLocationURI(projectUri);
			} else {
				projectUri = null;
			}

			if (!root.getWorkspace().validateProjectLocationURI(project, projectUri).equals(Status.OK_STATUS)) {
				console.errorf("URI: %s is not valid in the workspace%n", projectUri); //$NON-NLS-1$
				return ERROR;
			}

			project.create(desc, monitor);
			project.open(monitor);
		} finally {
			// The description stream is closed whether or not creation succeeds; a failure while
			// closing is ignored.
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				
			}
		}
		
		return OK;
	}
	
	private int importProject(String projectPath) {
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		boolean isAutoBuilding = workspace.isAutoBuilding();
		URI projectUri = getUri(projectPath);
		if (projectUri == null || projectUri.getScheme() == null) {
			console.errorln("Invalid project path: " + projectPath); //$NON-NLS-1$
			return ERROR;
		}
		
		// Done before the import so creating the project does not start builds or indexing; the
		// earlier auto-build value is put back in finally.
		setAutoBuild(workspace, false);
		CCorePlugin.getIndexManager().setDefaultIndexerId(IPDOMManager.ID_NO_INDEXER);
		
		try {
			return importProject(projectUri, workspace.getRoot());
		} catch (CoreException e) {
			console.errorf("Failed to import project from directory '%s': %s%n", projectPath, e.getMessage()); //$NON-NLS-1$
		} finally {
			setAutoBuild(workspace, isAutoBuilding);
			saveWorkspace(workspace);
		}
		return ERROR;
	}
	
	private int importAllProjects(String directoryPath) {
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		boolean isAutoBuilding = workspace.isAutoBuilding();

		IProgressMonitor monitor = new PrintingProgressMonitor(false, console);
		try {

			URI directoryUri = getUri(directoryPath);
			if (directoryUri == null || directoryUri.getScheme() == null) {
				console.errorln("Invalid directory path: " + directoryPath); //$NON-NLS-1$
				return ERROR;
			}
			
			// These returns sit inside the try, so the finally still restores auto-build and saves
			// the workspace even though nothing was imported.
			if (!EFS.getStore(directoryUri).fetchInfo().exists()) {
				console.errorf("Directory: %s can't be found%n", directoryUri); //$NON-NLS-1$
				return ERROR;
			}

			setAutoBuild(workspace, false);
			CCorePlugin.getIndexManager().setDefaultIndexerId(IPDOMManager.ID_NO_INDEXER);
			int result = OK;
			// Only direct children are scanned; each non-special subdirectory is imported on its
			// own, and a failure in one marks the result ERROR without stopping the loop, so a
			// child with no project description file counts as a failure.
			for (IFileStore store : EFS.getStore(directoryUri).childStores(EFS.NONE, monitor)) {
				if (store.fetchInfo().isDirectory() && !SPECIAL_DIRS.contains(store.fetchInfo().getName())) {
					try {
						if (importProject(store.toURI(), workspace.getRoot()) != OK) {
							result = ERROR;
						}
					} catch (CoreException e) {
						console.errorf("Failed to import project from directory '%s': %s%n", store.toURI(), e.getMessage()); //$NON-NLS-1$
						result = ERROR;
					}
				}
			}

			return result;
		} catch (CoreException e) {
			// Reached when resolving or listing the directory itself fails.
			console.errorf("Failed to import projects from directory '%s': %s%n", directoryPath, e.getMessage()); //$NON-NLS-1$
		} finally {
			setAutoBuild(workspace, isAutoBuilding);
			saveWorkspace(workspace);
		}
		return ERROR;
	}

	/**
	 * Tries the text as a URI first; if it fails to parse or has no scheme it is treated as a file
	 * path, and a path that still has no scheme (a relative one) is resolved against user.dir.
	 * Example: "proj" with user.dir /work gives a file URI for /work/proj.
	 */
	private URI getUri(String path) {
		URI uri = null;
		try {
			uri = URI.create(path);
		} catch (IllegalArgumentException e) {
			
		}
		if (uri == null || uri.getScheme() == null) {
			IPath p = new Path(path).addTrailingSeparator();
			uri = URIUtil.toURI(p);
			if (uri.getScheme() == null) {
				String cwd = System.getProperty("user.dir"); //$NON-NLS-1$
				p = new Path(cwd).addTrailingSeparator().append(path);
				uri = URIUtil.toURI(p);
			}
		}
		return uri;
	}

	private void saveWorkspace(IWorkspace workspace) {
		try {
			workspace.save(true, new PrintingProgressMonitor(false, console));
		} catch (CoreException e) {
			console.errorln("Failed to save workspace: " + e.getMessage()); //$NON-NLS-1$
		}
	}
	
	/**
	 * Used both to switch auto-build off and to restore the saved value; a failure only prints a
	 * message.
	 */
	private void setAutoBuild(IWorkspace workspace, boolean value) {
		IWorkspaceDescription desc = workspace.getDescription();
		desc.setAutoBuilding(value);
		try {
			workspace.setDescription(desc);
		} catch (CoreException e) {
			console.errorln("Failed to disable auto-build: " + e.getMessage()); //$NON-NLS-1$
		}
	}

	/* (non-Javadoc)
	 * @see com.velrator.platform.cli.ICliCommandHandler#printHelp(com.velrator.platform.cli.ISystemConsoleWrapper)
	 */
	@Override
	public void printHelp(ISystemConsoleWrapper console) {
		console.println("Project Import Command:\n"); //$NON-NLS-1$
		console.println("\timport <project path> - Import a single project from the specified location."); //$NON-NLS-1$
		console.println("\timport -all <directory path> - Import all projects found in the specified directory."); //$NON-NLS-1$
	}

}
