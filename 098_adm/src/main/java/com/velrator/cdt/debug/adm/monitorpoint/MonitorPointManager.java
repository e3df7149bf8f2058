/*
 * Keeps the Monitor Points of the workspace, stored as markers through MonitorPointPersistence,
 * and applies per-debug-session limits when they are created or enabled. Session limits and
 * projects sit in a static map keyed by DSF session id; the session is found from the debug
 * context selected in SelectedResourceManager, or the no-session entry when none is selected. The
 * toggle methods notify the registered listeners after each change, and getMonitorPoints hides all
 * points when the selected session reports an enabled limit of zero.
 */
package com.velrator.cdt.debug.adm.monitorpoint;

import com.velrator.cdt.core.RCCorePlugin;
import com.velrator.cdt.debug.adm.AdmPlugin;
import com.velrator.common.selectionmanager.SelectedResourceManager;
import com.velrator.commons.eclipse.ResourceUtils;
import com.velrator.commons.source.SourceLineLocation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.jdt.annotation.NonNull;

/**
 * Monitor Point low level manager.
 */
public class MonitorPointManager
{
	/**
	 * Cap on points per resource, enabled or not, used for every session whose enabled limit is
	 * nonzero.
	 */
	private static final int MAX_TOTAL_SETTABLE_MONITOR_POINTS = 30;
	/**
	 * Enabled limit of the no-session entry.
	 */
	private static final int MAX_ENABLED_LIMIT_DEFAULT = 16;
	
	/**
	 * NO_SESSION covers the no-session entry, which is also the fallback for any session id never
	 * added or already removed.
	 */
	private enum HardwareSupported
	{
		NO_SESSION,
		SUPPORTED,
		NOT_SUPPORTED
	}
	
	private class SessionInfo
	{
		/**
		 * The field initializer is always overwritten by both constructors, so the limit is
		 * whatever maxCount the caller passed.
		 */
		private Integer fEnabledLimit = MAX_ENABLED_LIMIT_DEFAULT;
		private IProject fProject; 
		private boolean fisNoSession;
		
		SessionInfo(Integer maxCount, IProject project)
		{
			fEnabledLimit = maxCount;
			fProject = project;
		}
		
		public SessionInfo(Integer maxCount, IProject project, boolean isNoSession)
		{
			fEnabledLimit = maxCount;
			fProject = project;
			fisNoSession = isNoSession;
		}

		Integer getEnabledLimit()
		{
			return fEnabledLimit;
		}
		
		/**
		 * A zero enabled limit means the session has no Monitor Point support, so the total limit
		 * also drops to zero and nothing can be set.
		 */
		Integer getTotalLimit()
		{
			if (getEnabledLimit() == 0)
			{
				return 0;
			}
			// Fixed total number of monitor points that can be set
			return MonitorPointManager.MAX_TOTAL_SETTABLE_MONITOR_POINTS;
		}
		
		Integer getEnabledCount(IResource resource) throws CoreException
		{
			return persistence.getEnabledCount(resource);
		}
		
		IProject getProject()
		{
			return fProject;
		}
		
		/**
		 * Example: a session added with maxCount 0 returns false here, as does the no-session
		 * entry, regardless of its limit of 16.
		 */
		boolean isMenuVisible()
		{
			if (fisNoSession)
			{
				return false;
			}
			return (getEnabledLimit() != 0);
		}
		
		HardwareSupported isHardwareSupported()
		{
			if (fisNoSession)
			{
				return HardwareSupported.NO_SESSION;
			}
			return ((getEnabledLimit() == 0) ? HardwareSupported.NOT_SUPPORTED : HardwareSupported.SUPPORTED);
		}
	}
	/**
	 * Static and concurrent because sessions are added and removed by id from other code; the
	 * constructor puts the no-session entry under NO_SESSION_ID.
	 */
	private static Map<String, SessionInfo> fSessionInfo = new ConcurrentHashMap<>();
	private static final String NO_SESSION_ID = "-1";
	/**
	 * Project is null here, so a query without a selected session passes a null project to
	 * persistence.
	 */
	private SessionInfo fNoSessionInfo = new SessionInfo(MonitorPointManager.MAX_ENABLED_LIMIT_DEFAULT, null, true);
	
	//
    // Singleton
    //
	
	private static final MonitorPointManager instance = new MonitorPointManager();
	/**
	 * Guarded by synchronizing on the list itself in add, remove and notify.
	 */
	private ArrayList<IMonitorPointListener> monitorPointListeners;
	
	public static MonitorPointManager getDefault()
    {
        return instance;
    }
	
	//
    // Class
    //
	
	/** The marker registry. */
	protected final MonitorPointPersistence persistence = new MonitorPointPersistence();
	
	/**
	 * Construction (e.g. singleton).
	 */
	protected MonitorPointManager()
	{
		this.monitorPointListeners = new ArrayList<IMonitorPointListener>();
		fSessionInfo.put(NO_SESSION_ID, fNoSessionInfo);
	}
	
	public MonitorPointPersistence getPersistence()
	{
		return this.persistence;
	}

	/**
	 * Return monitor point at given Eclipse resource and line.
	 * 
	 * @param resource  The resource
	 * @param lineNo  The 1-based line number.
	 * @return MonitorPoint object or {@code null}.
	 * @throws CoreException.
	 */
	public MonitorPoint getMonitorPoint(IResource resource, int lineNo) throws CoreException
	{
		return getMonitorPoint(MonitorPoint.sourceLineLocationFromResource(resource, lineNo));
	}
	
	/**
	 * Return monitor point at given source location.
	 * 
	 * @param lineLocation  The source line location.
	 * @return MonitorPoint object or {@code null}.
	 * @throws CoreException.
	 */
	public MonitorPoint getMonitorPoint(SourceLineLocation lineLocation) throws CoreException
	{
		final IMarker marker = getPersistence().findMarkerAt(lineLocation);
		// Returns null when no marker exists at that location.
		return (marker == null)?null:this.persistence.readFromMarker(marker);
	}

	
	public MonitorPoint getMonitorPointFromMarker(IMarker marker) throws CoreException
	{
		return this.persistence.readFromMarker(marker);
	}
	
	/**
	 * Toggle (set or remove) MonitorPoint at given location.
	 * 
	 * @param resource  The resource
	 * @param lineNo  The 1-based line number
	 * @throws CoreException
	 */
	public void toggleMonitorPoint(IResource resource, int lineNo) throws CoreException
	{
		// Turns a warning status from the location-based toggle, such as the total limit being
		// reached, into a CoreException.
		final IStatus status = toggleMonitorPoint(MonitorPoint.sourceLineLocationFromResource(resource, lineNo));
		if (!status.isOK())
			throw new CoreException(status);
	}
	
	/**
	 * Toggle (set or remove) MonitorPoint at given location.
	 * 
	 * @param lineLocation  The line location
	 * @throws CoreException
	 */
	public IStatus toggleMonitorPoint(SourceLineLocation lineLocation) throws CoreException
	{
		// The location's file path is looked up in the workspace root; the checks below reject a
		// missing resource or a folder before any marker is touched.
		final IResource resource = ResourceUtils.getWorkspaceRoot().findMember(lineLocation.getFileLocation());

		IStatus retVal = Status.OK_STATUS;
		if (resource == null || !resource.exists())
			throw RCCorePlugin.createErrorException("Resource does not exist");
		else if (!(resource instanceof IFile))
			throw RCCorePlugin.createErrorException("Resource is not a file.");
		else
		{
			// An existing point is removed by deleting its marker; otherwise a new one is created,
			// which may come back as a warning instead of being set.
			MonitorPoint mp = getMonitorPoint(lineLocation);
			if (mp == null)
				retVal = createNewMonitorPoint((IFile) resource, lineLocation.getLineNumber());
			else 
				mp.getMarker().delete();	// Delete it

		} 
		
		// Reached only when no exception was thrown, so listeners also hear about a toggle that
		// ended with a warning status.
		notifyMonitorPointListener();
		return retVal;
	}
	
	/**
	 * Toggle (enable/disable) MonitorPoint.
	 * 
	 * @param mp  The MonitorPoint
	 * @throws CoreException
	 */
	public IStatus toggleEnablement(MonitorPoint mp) throws CoreException
	{
		// Reloads the point from its marker so the toggle uses the stored enablement, not the
		// state of a possibly stale object passed in.
		mp = getMonitorPoint(mp.getSourceLineLocation());
		if (mp == null)
			throw RCCorePlugin.createErrorException("Monitor point does not exist.");
		IStatus retVal = doToggleEnablement(mp);
		notifyMonitorPointListener();
		return retVal;
	}

	
	/**
	 * Toggle (enable/disable) MonitorPoint.
	 * 
	 * @param mp  The MonitorPoint
	 * @throws CoreException
	 */
	protected IStatus doToggleEnablement(MonitorPoint mp) throws CoreException
	{
		// Creates a new MP at identical location with inverted enablement
		// and saves it to the marker.
		if (!mp.isEnabled())
		{
			// Only enabling is checked against the limit; disabling is always allowed.
			if (!canEnableExistingMonitorPoint(mp.getResource())) {
				
				return new Status(
						IStatus.WARNING, "com.velrator.cdt.debug.adm",
						String.format("Failed to enable monitor point. The maximum number that can be enabled is %d", getEnabledLimit()));
				
			}
		}

		// MonitorPoint is rebuilt on the same marker with the flag inverted and written back,
		// replacing the stored state.
		MonitorPoint newMp = new MonitorPoint(mp.getMarker(), mp.getLineNumber(), !mp.isEnabled());
		this.getPersistence().saveToMarker(newMp);
		return Status.OK_STATUS;

	}
	
	/**
	 * Disable monitor point at given location.
	 * 
	 * @param lineLocation  The line location
	 * @throws CoreException
	 */
	public void disableMonitorPoint(SourceLineLocation lineLocation) throws CoreException
	{
		MonitorPoint existingMP = getMonitorPoint(lineLocation);
		if (existingMP != null)
		{
			// Unlike the toggle methods, this does not notify listeners.
			MonitorPoint newMp = new MonitorPoint(existingMP.getMarker(), existingMP.getLineNumber(), false);
			this.getPersistence().saveToMarker(newMp);
		}	
	}
	
	// Get and access
	
	/**
	 * Return all monitor points.
	 * 
	 * @return All monitor points.
	 * @throws CoreException 
	 */
	public List<MonitorPoint> getMonitorPoints() throws CoreException
	{
		SessionInfo info = getSessionInfo(getSessionId());
		HardwareSupported supported = info.isHardwareSupported();
		// Only NOT_SUPPORTED yields an empty list; NO_SESSION still queries persistence, with a
		// null project.
		if(HardwareSupported.NOT_SUPPORTED.equals(supported))
		{
			return new ArrayList<MonitorPoint>();
		}
		
		return getPersistence().getProjectMonitorPoints(info.getProject());
	}
	
	
	/**
	 * Return enabled monitor points.
	 * 
	 * @return Enabled monitor points.
	 * @throws CoreException 
	 */
	public List<MonitorPoint> getEnabledMonitorPoints() throws CoreException
	{
	    List<MonitorPoint> monitorPoints = getMonitorPoints();
	    List<MonitorPoint> newMonitorPoints = new ArrayList<>();
	    for (MonitorPoint mp: monitorPoints)
	    {
	        if (mp.isEnabled())
	        {
	            newMonitorPoints.add(mp);
	        }
	    }
	    return newMonitorPoints;
	}

	public void addMonitorPointListener(IMonitorPointListener listener)
	{
		synchronized (this.monitorPointListeners)
		{
			this.monitorPointListeners.add(listener);
		}
	}

	public void removeMonitorPointListener(IMonitorPointListener listener)
	{
		synchronized (this.monitorPointListeners)
		{
			this.monitorPointListeners.remove(listener);
		}
	}

	private void notifyMonitorPointListener()
	{
		synchronized(this.monitorPointListeners)
		{
			// Listeners run in registration order while the list lock is held, so a concurrent add
			// or remove waits until all of them return.
			for ( IMonitorPointListener listener : this.monitorPointListeners )
			{
				listener.monitorPointUpdated();
			}
		}
	}

	/**
	 * Return if toggle button and menu item should be shown.
	 * 
	 * @return {@code true} if "Set Monitor Point" should be shown, {@code false} otherwise.
	 */
	public synchronized boolean isMonitorPointToggleVisible()
	{
		boolean retVal = true;	// Available in source code editor if no debug context is selected
		
		// With no debug context the toggle stays visible in the editor; with one, it follows the
		// session's entry. Example: a context whose session id was never added falls back to the
		// no-session entry and the toggle is hidden.
		final IDMContext context = SelectedResourceManager.getInstance().getSelectedDebugContext();
		if (context != null)
		{
			// Does the selected debug session support monitor points?
			retVal = getSessionInfo(context.getSessionId()).isMenuVisible();
		}
		return retVal;
	}
	
	private @NonNull String getSessionId()
	{
		String retVal = NO_SESSION_ID;
		final IDMContext context = SelectedResourceManager.getInstance().getSelectedDebugContext();
		if (context != null)
		{
			retVal = context.getSessionId();
		}
		return retVal;
	}
	
	/**
	 * Reads the CDT project attribute from the session's launch configuration; if the session,
	 * launch or name is missing, or reading fails, it logs and returns null.
	 */
	private IProject retrieveProject(String sessionId)
	{
		IProject retVal = null;
		/////////////////////////////////////////////
		// todo - add support for multiple launches
		/////////////////////////////////////////////
		final DsfSession session = DsfSession.getSession(sessionId);
		if (session != null) 
		{
		    ILaunch launch = (ILaunch)session.getModelAdapter(ILaunch.class);
		    if(launch != null)
	        {
		        ILaunchConfiguration config = launch.getLaunchConfiguration();
		        
		        String projectName = null;
		        try {
		            projectName = config.getAttribute("org.eclipse.cdt.launch.PROJECT_ATTR", (String)null);
		        }
		        catch(CoreException e)
                {
		            AdmPlugin.log("Failed to retrieve project from launch configuration", e);
                }
		        if((projectName == null) || projectName.isEmpty())
		        {
		            AdmPlugin.log("Error: project name is empty");
		        }
		        else
		        {
		            retVal = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
		        }
	        }
		}
		return retVal;	
	}
	
	public void addSession(String sessionId, Integer maxCount) 
	{
		// The first registration of an id wins; a later call with a different maxCount is ignored
		// until removeSession drops the entry.
		if (!fSessionInfo.containsKey(sessionId))
		{
			SessionInfo info = new SessionInfo(maxCount, retrieveProject(sessionId));
	        fSessionInfo.put(sessionId, info);
		}
	}
	
	public void removeSession(String sessionId)
	{
		fSessionInfo.remove(sessionId);
	}

	protected @NonNull SessionInfo getSessionInfo(String sessionId)
	{
		// Unknown ids map to the no-session entry, so this never returns null.
		return fSessionInfo.getOrDefault(sessionId, fNoSessionInfo);
	}
	
	protected int getEnabledLimit()
	{
		return getSessionInfo(getSessionId()).getEnabledLimit();
	}
	
	protected int getTotalLimit()
	{
		return getSessionInfo(getSessionId()).getTotalLimit();
	}
	
	private int getEnabledCount(IResource resource) throws CoreException
	{
		return getSessionInfo(getSessionId()).getEnabledCount(resource);
	}
	
	/**
	 * Both counts come from persistence for the given resource and must be strictly below their
	 * limits.
	 */
	private boolean canAddEnabled(IResource resource) throws CoreException
	{
		boolean retVal = false;
		if ((persistence.getTotalCount(resource) < getTotalLimit()) &&
			(getEnabledCount(resource) < getEnabledLimit()))
		{
			retVal = true;
		}
		return retVal;
	}
	
	private boolean canAddDisabledMonitorPoint(IResource resource) throws CoreException
	{
		boolean retVal = false;
		if (persistence.getTotalCount(resource) < getTotalLimit())
		{
			retVal = true;
		}
		return retVal;
	}
	
	private boolean canEnableExistingMonitorPoint(IResource resource) throws CoreException
	{
		boolean retVal = false;
		if (getEnabledCount(resource) < getEnabledLimit())
		{
			retVal = true;
		}
		return retVal;

	}
	
	/**
	 * Falls back in steps. Example with limits 16 and 30: a file with 20 points, 16 enabled, fails
	 * canAddEnabled since 16 < 16 is false, but passes canAddDisabledMonitorPoint since 20 < 30,
	 * so the point is created disabled; at 30 points a warning status is returned and nothing is
	 * created.
	 */
	private IStatus createNewMonitorPoint(final IFile file, int lineNumber) throws CoreException
	{
		IStatus retVal = Status.OK_STATUS;
		if(canAddEnabled(file))
		{
			getPersistence().createNewMonitorPoint(file, lineNumber);
		}
		else if(canAddDisabledMonitorPoint(file))
		{
			getPersistence().createNewMonitorPoint(file, lineNumber, false);
		}
		else
		{
			retVal =  new Status(
					IStatus.WARNING, "com.velrator.cdt.debug.adm",
					String.format("Failed to set monitor point. The maximum number that can be set is %d", getTotalLimit()));
		}
		return retVal;
	}
}
