/*
 * Routes a project's build output to a CDT build console obtained from the CUI plugin's console
 * manager. Calls must come in order: init, then start, then any stream getter, since each step
 * relies on a field set by the one before.
 */
package com.velrator.cdt.ddsc.contentgen.ui.internal.console;

import org.eclipse.cdt.core.ConsoleOutputStream;
import org.eclipse.cdt.ui.CUIPlugin;
import org.eclipse.cdt.ui.IBuildConsoleManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

public class DdscBuildConsole implements IDdscBuildConsole {

	/**
	 * Set only by start; each stream getter looks up the console by this project.
	 */
	private IProject 					fProject;
	
	private IBuildConsoleManager 		fConsoleManager;
	
	@Override
	public void init(String name, String id) {
		// Until this runs the manager is null, so start would throw a NullPointerException.
		fConsoleManager = CUIPlugin.getDefault().getConsoleManager(name, id);
	}

	@Override
	public void start(IProject project) {
		fProject = project;
		fConsoleManager.getConsole(project).start(project);		
	}

	@Override
	public ConsoleOutputStream getOutputStream() throws CoreException {
		// Fetches the console again on each call rather than caching it.
		return fConsoleManager.getConsole(fProject).getOutputStream();
	}

	@Override
	public ConsoleOutputStream getInfoStream() throws CoreException {
		return fConsoleManager.getConsole(fProject).getInfoStream();
	}

	@Override
	public ConsoleOutputStream getErrorStream() throws CoreException {
		return fConsoleManager.getConsole(fProject).getErrorStream();
	}
}
