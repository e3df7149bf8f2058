/*
 * Keeps per-debug-session bookkeeping for clients of the realtime session service. The constructor
 * registers the instance for DSF session start and end events and for debug-context selection.
 * sessionStarted records ids, debugContextSelectionChanged tracks the selected session and its
 * last context, and getRealtimeSessionService creates and caches one DsfServicesTracker per
 * session on first use. sessionEnded removes every per-session entry and tracker, with before and
 * after hooks for subclasses. dispose unregisters the listeners and releases the trackers still
 * cached.
 */
package com.velrator.cdt.debug.realtimemanager.expressions;

import com.velrator.cdt.debug.realtimemanager.IRealtimeSessionService;
import com.velrator.common.selectionmanager.IDebugContextSelectionListener;
import com.velrator.common.selectionmanager.SelectedResourceManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.ui.services.IDisposable;
import org.osgi.framework.BundleContext;

public class RealTimeClientHelper<T> implements DsfSession.SessionEndedListener,
		DsfSession.SessionStartedListener, IDebugContextSelectionListener, IDisposable {
	/**
	 * Only sessions started after construction are recorded; List.remove drops the first matching
	 * id.
	 */
	protected final List<String> sessionIds = new LinkedList<String>();
	/**
	 * Caller-supplied per-session data of type T, dropped automatically when its session ends.
	 */
	protected final Map<String, T> stateDataMap = new HashMap<String, T>();

	protected final Map<String, IDMContext> contextMap = new HashMap<String, IDMContext>();

	protected final Map<String, DsfServicesTracker> serviceTrackerMap = new HashMap<String, DsfServicesTracker>();

	protected final BundleContext bundleContext;

	/**
	 * An empty string means no debug context is selected.
	 */
	protected String selectedSessionId = "";

	public RealTimeClientHelper(BundleContext bundleContext) {
		this.bundleContext = bundleContext;

		DsfSession.addSessionStartedListener(this);
		DsfSession.addSessionEndedListener(this);

		SelectedResourceManager.getInstance().addDebugContextListener(this);
	}

	@Override
	public void dispose() {
		DsfSession.removeSessionStartedListener(this);
		DsfSession.removeSessionEndedListener(this);
		
		SelectedResourceManager.getInstance().removeDebugContextListener(this);

		// Trackers of sessions that already ended were removed in sessionEnded, so only live ones
		// are released here.
		for (final DsfServicesTracker servicesTracker : serviceTrackerMap.values()) {
			servicesTracker.dispose();
		}
	}

	@Override
	public void sessionStarted(DsfSession session) {
		sessionIds.add(session.getId());
	}

	@Override
	public void sessionEnded(DsfSession session) {
		final String sessionId = session.getId();
		// Runs before any removal, so a subclass can still read the state data, context and
		// tracker of the ending session.
		beforeSessionEnded(sessionId);

		sessionIds.remove(sessionId);
		contextMap.remove(sessionId);
		stateDataMap.remove(sessionId);

		final DsfServicesTracker servicesTracker = serviceTrackerMap
				.get(sessionId);
		if (servicesTracker != null) {
			servicesTracker.dispose();
			serviceTrackerMap.remove(sessionId);
		}

		// Runs after every map and tracker entry for the session has been cleared.
		afterSessionEnded(sessionId);
	}

	protected void beforeSessionEnded(String sessionId) {
	}

	protected void afterSessionEnded(String sessionId) {
	}

	@Override
	public void debugContextSelectionChanged(IDMContext dmc, String device) {
		if (dmc != null) {
			// The context is stored per session, so getContext returns a session's last selected
			// context even after the selection moves to another session.
			selectedSessionId = dmc.getSessionId();

			// update contexMap
			contextMap.put(dmc.getSessionId(), dmc);
		} else {
			selectedSessionId = "";
		}
	}

	public String getSelectedSessionId() {
		return selectedSessionId;
	}

	/**
	 * True while at least one session started after construction has not yet ended.
	 */
	public boolean isSomeSessionActive() {
		return !sessionIds.isEmpty();
	}

	public T putStateData(String sessionId, T t) {
		return stateDataMap.put(sessionId, t);
	}

	public T removeStateData(String sessionId) {
		return stateDataMap.remove(sessionId);
	}

	public T getStateData(String sessionId) {
		return stateDataMap.get(sessionId);
	}

	public IDMContext getContext(String sessionId) {
		return contextMap.get(sessionId);
	}

	public boolean isActiveSessionInRealtimeUpdatableState() {
		// Checks the selected session against its last stored context; the result is false when
		// that session's tracker finds no realtime service.
		final IRealtimeSessionService realtimeSessionService = getRealtimeSessionService(selectedSessionId);
		if (realtimeSessionService != null) {
			return realtimeSessionService.isInUpdatableState(getContext(selectedSessionId));
		}

		return false;
	}

	public boolean isInRealtimeUpdatableState(String sessionId) {
		// Checking that the session exists first keeps a tracker from being created and cached for
		// an unknown id.
		if (DsfSession.getSession(sessionId) == null) {
			return false;
		}

		final IRealtimeSessionService realtimeSessionService = getRealtimeSessionService(sessionId);

		if (realtimeSessionService == null) {
			return false;
		}

		// This overload asks the service about the session as a whole; the IDMContext overload
		// below passes a specific context.
		return realtimeSessionService.isInUpdatableState();
	}

	public boolean isInRealtimeUpdatableState(IDMContext dmContext) {
		// A null context gives false without touching any session or tracker.
		if (dmContext == null) {
			return false;
		}

		final String sessionId = dmContext.getSessionId();
		if (DsfSession.getSession(sessionId) == null) {
			return false;
		}

		final IRealtimeSessionService realtimeSessionService = getRealtimeSessionService(sessionId);

		if (realtimeSessionService == null) {
			return false;
		}

		return realtimeSessionService.isInUpdatableState(dmContext);
	}

	/**
	 * The first call for a session creates and caches its tracker; getService returns null when
	 * that session registers no IRealtimeSessionService.
	 */
	public IRealtimeSessionService getRealtimeSessionService(String sessionId) {
		DsfServicesTracker servicesTracker = serviceTrackerMap.get(sessionId);
		if (servicesTracker == null) {
			servicesTracker = new DsfServicesTracker(bundleContext, sessionId);
			serviceTrackerMap.put(sessionId, servicesTracker);
		}

		return servicesTracker.getService(IRealtimeSessionService.class);
	}

	public Map<String, T> getStateDataMap() {
		// A read-only view rather than a copy, so it reflects later puts and removals.
		return Collections.unmodifiableMap(stateDataMap);
	}
}
