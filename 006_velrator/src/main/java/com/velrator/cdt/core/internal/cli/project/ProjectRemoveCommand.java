/*
 * Removes projects from the open workspace on the CLI, either one by name or all of them with
 * -all. Each project is closed if open and then deleted from the workspace with deleteContent
 * false, so its files stay on disk, and the workspace is saved afterwards. The console field is
 * set by execute and used by every helper.
 */
package com.velrator.cdt.core.internal.cli.project;

import com.velrator.platform.cli.ICliCommandHandler;
import com.velrator.platform.cli.ISystemConsoleWrapper;
import com.velrator.platform.cli.annotations.CliSubcommandHandlerConfig;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.osgi.service.component.annotations.Component;

@Component(service = ICliCommandHandler.class)
@CliSubcommandHandlerConfig(command = "project", subcommand = "remove", description = "", needsWorkspace = true)
public class ProjectRemoveCommand implements ICliCommandHandler {

	private static final String ARG_REMOVE_ALL = "-all"; //$NON-NLS-1$
	private static final int OK = ICliCommandHandler.EXIT_OK;
	private static final int ERROR = -1;
			
	private ISystemConsoleWrapper console;
	
	/* (non-Javadoc)
	 * @see com.velrator.platform.cli.ICliCommandHandler#execute(com.velrator.platform.cli.ISystemConsoleWrapper, java.lang.String[])
	 */
	@Override
	public int execute(ISystemConsoleWrapper console, String[] args) {
		this.console = console;
		
		// With no arguments the help is printed and OK returned; any first argument other than
		// -all is a project name.
		if (args.length < 1) {
			printHelp(console);
		} else {
			final String opt = args[0];
			if (ARG_REMOVE_ALL.equals(opt)) {
				return removeAllProjects();
			}
			return removeProject(opt);
		}
		
		return OK;
	}
	
	/**
	 * A project that does not exist is skipped and still counts as OK; failures from close or
	 * delete propagate as CoreException.
	 */
	private int removeProject(IProject project) throws CoreException {
		IProgressMonitor monitor = new PrintingProgressMonitor(true, console);
		if (project.exists()) {
			if (project.isOpen()) {
				project.close(monitor);
			}
			// force is true, so the deletion goes ahead even if the workspace is out of sync with
			// the file system.
			project.delete(false, true, monitor);
		}
		return OK;
	}
	
	private int removeAllProjects() {
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		IProject[] projects = root.getProjects();
		// An empty workspace is reported as a message, not an error.
		if (projects.length == 0) {
			console.println("No projects found in the current workspace: " + root.getLocation()); //$NON-NLS-1$
			return OK;
		}
		int result = OK;
		for (IProject project : projects) {
			// Starts as ERROR so a project whose removal throws marks the overall result as
			// failed; the loop goes on with the remaining projects and the workspace is saved once
			// at the end.
			int status = ERROR;
			try {
				status = removeProject(project);
			} catch (CoreException e) {
				console.errorf("Failed to remove project '%s': %s%n", project.getName(), e.getMessage()); //$NON-NLS-1$
			}
			if (status != OK) {
				result = status;
			}
		}
		saveWorkspace(root.getWorkspace());
		return result;
	}
	
	private int removeProject(String projectName) {
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		IProject project = root.getProject(projectName);
		// An unknown name is an error and nothing is saved.
		if (project == null || !project.exists()) {
			console.errorf("Project: %s does not exist in the current workspace%n", projectName); //$NON-NLS-1$
			return ERROR;
		}
		
		try {
			return removeProject(project);
		} catch (CoreException e) {
			console.errorf("Failed to remove project '%s': %s%n", projectName, e); //$NON-NLS-1$
		} finally {
			// Saved whether removal succeeded or threw.
			saveWorkspace(root.getWorkspace());
		}
		return ERROR;
	}


	private void saveWorkspace(IWorkspace workspace) {
		try {
			workspace.save(true, new PrintingProgressMonitor(false, console));
		} catch (CoreException e) {
			console.errorln("Failed to save workspace: " + e.getMessage()); //$NON-NLS-1$
		}
	}
	
	/* (non-Javadoc)
	 * @see com.velrator.platform.cli.ICliCommandHandler#printHelp(com.velrator.platform.cli.ISystemConsoleWrapper)
	 */
	@Override
	public void printHelp(ISystemConsoleWrapper console) {
		console.println("Project Remove Command:\n"); //$NON-NLS-1$
		console.println("\tremove <project name> - Remove a single project from the current workspace."); //$NON-NLS-1$
		console.println("\tremove -all - Remove all projects from the current workspace."); //$NON-NLS-1$
	}

}
