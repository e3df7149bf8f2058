/*
 * Resolves DSF services and project-based paths for the debug console's session. Services are
 * looked up with a short-lived services tracker, run on the session's executor thread. When the
 * caller is on another thread, the lookup is submitted as a query and the caller blocks on it. The
 * session's launch configuration supplies the CDT project name. That name is resolved to the
 * project's preference-scope location, under which the console settings file is named.
 */
package com.velrator.cdt.debug.debugconsole.ui.services;

import com.velrator.cdt.debug.debugconsole.ui.DebugConsolePlugin;
import com.velrator.cdt.debug.debugconsole.ui.model.DebugConsoleSessionModel;

import java.util.concurrent.ExecutionException;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.Query;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;

public class DSFDebugConsoleServiceManager {

	private DebugConsoleSessionModel sessionModel;

	public DSFDebugConsoleServiceManager(DebugConsoleSessionModel sessionModel) {
		this.sessionModel = sessionModel;
	}

	/**
	 * This api will fetch the required service from Launch session
	 * @param serviceClass class of the service to fetch
	 * @return the service, or null if there is no session or it could not be fetched
	 */
	public <T> T getService(Class<T> serviceClass) {
		// Returns null if the session model has no session. It also returns null if the query is
		// interrupted or fails, in which case the error is logged.
		T service = null;
		DsfSession session = sessionModel.getSession();

		if (session != null) {
			// DSF services must be accessed on the session executor thread. A direct lookup is
			// only done when the caller is already there; otherwise the lookup is handed to that
			// executor.
			if (session.getExecutor().isInExecutorThread()){
				// Create and dispose of each time.
				DsfServicesTracker servicesTracker = new DsfServicesTracker(DebugConsolePlugin.getBundleContext(), session.getId());
				service = servicesTracker.getService(serviceClass);
				servicesTracker.dispose();	
			}else {
				Query<T> query = new Query<T>() {
					@Override
					protected void execute(DataRequestMonitor<T> drm) {
						// Create and dispose of each time.
						DsfServicesTracker servicesTracker = new DsfServicesTracker(DebugConsolePlugin.getBundleContext(), session.getId());
						drm.setData(servicesTracker.getService(serviceClass));
						servicesTracker.dispose();
						drm.done();
					}
				};

				try {
					session.getExecutor().submit(query);
					// Blocks the calling thread until the executor has run the lookup.
					service = query.get();
				} catch (InterruptedException | ExecutionException e) {
					DebugConsolePlugin.logError(e.getMessage(), e);
				}
			}
		}

		return service;
	}
	
	
	private ILaunchConfiguration getLaunchConfiguration(DsfSession session) {
		ILaunch fLaunch = session.getModelAdapter(ILaunch.class);
		ILaunchConfiguration fLaunchConfig = null;
		
		if (fLaunch != null) {
			fLaunchConfig = fLaunch.getLaunchConfiguration();
		}

		return fLaunchConfig;
	}
	
	private String getProjectName(ILaunchConfiguration fLaunchConfig) {
		String projectName = "";
		
		if (fLaunchConfig != null) {
			try {
				// Reads the standard CDT launch attribute for the project. It falls back to an
				// empty string when the attribute is missing or unreadable.
				projectName = fLaunchConfig.getAttribute("org.eclipse.cdt.launch.PROJECT_ATTR", projectName);
			} catch (CoreException e) {
				DebugConsolePlugin.logError(e.getMessage(), e);
			}
		}

		return projectName;
	}
	
	public String getProjectName(DsfSession session) {
		String prjName=""; 
		
		// Inactive or null sessions yield an empty name, and callers treat that as "no project".
		if ((session != null) && (session.isActive())) {
			ILaunchConfiguration launchConfiguration = getLaunchConfiguration(session);
			if (launchConfiguration != null) {
				prjName = getProjectName(launchConfiguration);
			}	
		}
		
		return prjName;
	}
	
	private IPath getProjectLocation(DsfSession session) {

		IPath path = null;

		try {
			String prjName = getProjectName(session);
			
			// An empty name skips the workspace lookup, so the path stays null.
			if (!prjName.isEmpty()) {
				IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(prjName);
				ProjectScope projectScope = new ProjectScope(project);
				// A project scope's location is the project's ".settings" folder.
				path = projectScope.getLocation();
			}
		} catch (Exception e) {
			DebugConsolePlugin.logError(e.getMessage(), e);
		}

		return path;
	}

	/**
	 * Returns a path such as "<project>/.settings/DebugVirtualConsoleSetting.xml", in the
	 * platform's separator format. Returns null when no project can be resolved.
	 */
	public String getSaveSessionModelPath(DsfSession session) {
		IPath path = getProjectLocation(session);
		if(path != null) {
			return path.addTrailingSeparator().append("DebugVirtualConsoleSetting.xml").toOSString();
		}
		return null;
	}


}
