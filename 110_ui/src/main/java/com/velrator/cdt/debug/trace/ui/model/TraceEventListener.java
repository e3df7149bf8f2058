package com.velrator.cdt.debug.trace.ui.model;

import com.velrator.cdt.debug.adm.IEventCombination;
import com.velrator.cdt.debug.eventpoints.core.IEventpointListener;
import com.velrator.cdt.debug.eventpoints.core.IEventpointManager;
import com.velrator.cdt.debug.eventpoints.model.EventpointCombination;
import com.velrator.cdt.debug.eventpoints.model.EventpointsModel;
import com.velrator.cdt.debug.trace.ui.TracePlugin;

import java.util.List;

import org.eclipse.cdt.dsf.service.DsfServicesTracker;

/**
 * Watches eventpoint changes for one session and tells the session model when a trace start or
 * stop event is active.
 */
public class TraceEventListener implements IEventpointListener {

	/**
	 * The associate session model.
	 */
	private TraceSessionModel sessionModel;

	/**
	 * The eventpoint manager.
	 */
	private IEventpointManager eventpointManager;

	public TraceEventListener(TraceSessionModel sessionModel) {
		this.sessionModel = sessionModel;
		// Registration may find no manager yet; isTraceEventAvailable then retries it.
		this.registerEventpointManager();
	}

	/**
	 * Registers the Eventpoint manager
	 */
	private void registerEventpointManager() {
		DsfServicesTracker servicesTracker = new DsfServicesTracker(TracePlugin.getBundleContext(), sessionModel.getSession().getId());
		// The result stays null when the service is not running for this session.
		this.eventpointManager = servicesTracker.getService(IEventpointManager.class);
		servicesTracker.dispose();
		if (eventpointManager != null)
			eventpointManager.addEventpointListener(this);
	}

	@Override
	public void eventpointAdded(IEventCombination.EventActionType type) {
		// Ignore
	}

	@Override
	public void eventpointRemoved(IEventCombination.EventActionType type) {
		// Ignore
	}

	@Override
	public void eventpointChanged() {
		boolean isTraceEventAvailable = isTraceEventAvailable();
		// Both the available and the unavailable case are reported.
		sessionModel.notifyTraceEventChanged(isTraceEventAvailable);
	}

	@Override
	public void eventpointDMChanged(EventpointsModel currentModel) {
		// Ignore
	}

	/**
	 * Returns true if any trace start or trace stop
	 * {@link IEventCombination Event Combination} has at least one enabled
	 * child.
	 * 
	 * @return true if Trace is activated by at least one event.
	 */
	public boolean isTraceEventAvailable() {

		boolean isTraceEventAvailable = false;

		// Register lazily if the manager was not available before
		if (this.eventpointManager == null) {
			// Retries only while no manager has been found; once found, it is kept until
			// removeEventpointListener.
			this.registerEventpointManager();
		}
		if (this.eventpointManager != null && this.eventpointManager.getModel() != null) {
			List<EventpointCombination> combiModel = this.eventpointManager.getModel().getCurrentEventCombis();
			for (EventpointCombination combination : combiModel) {
				// Null entries in the combination list are skipped.
				if (combination != null) {
					/*
					 * Undisabled ones: combination contains active eventpoints
					 */
					if ((combination.getEventActionType() == IEventCombination.EventActionType.TraceStart
							|| combination.getEventActionType() == IEventCombination.EventActionType.TraceStop)
							&& combination.areAnyChildrenEnabled()) {
						isTraceEventAvailable = true;
						// One enabled trace start or stop combination is enough, so the scan stops
						// at the first match.
						break;
					}

				}
			}
		}

		return isTraceEventAvailable;
	}

	/**
	 * Removes the eventpoint listener
	 */
	public void removeEventpointListener() {
		if (this.eventpointManager != null) {
			this.eventpointManager.removeEventpointListener(this);
			// Cleared so that a later isTraceEventAvailable call registers this listener again.
			this.eventpointManager = null;
		}
	}
}
