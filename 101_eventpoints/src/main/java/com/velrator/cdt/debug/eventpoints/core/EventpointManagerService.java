/*
 * Exposes eventpoint management as a DSF service for one session by forwarding almost every
 * IEventpointManager call to an internal EventpointManager. That manager is built only when the
 * ADM Eventpoints and ADM Analysis services are both found. Initialization registers the service,
 * subscribes to session events and tries to build the manager. If either ADM service is still
 * missing, the availability event handlers try again until it exists, and then a started event is
 * dispatched. Shutdown detaches the listener, unregisters, drops the service references and
 * disposes the manager.
 */
package com.velrator.cdt.debug.eventpoints.core;

import com.velrator.cdt.debug.adm.IAddress;
import com.velrator.cdt.debug.adm.IEventCombination;
import com.velrator.cdt.debug.adm.IEventpoint;
import com.velrator.cdt.debug.adm.IExternalTrigger;
import com.velrator.cdt.debug.adm.services.IAdmAnalysisService;
import com.velrator.cdt.debug.adm.services.IAdmEventpointsService;
import com.velrator.cdt.debug.adm.services.ICurrentConsumptionSetting;
import com.velrator.cdt.debug.eventpoints.EventpointsPlugin;
import com.velrator.cdt.debug.eventpoints.model.AddressLocation;
import com.velrator.cdt.debug.eventpoints.model.EventpointAddress;
import com.velrator.cdt.debug.eventpoints.model.EventpointSourceLine;
import com.velrator.cdt.debug.eventpoints.model.EventpointsModel;
import com.velrator.cdt.debug.eventpoints.model.IEventpointNotifier;
import com.velrator.cdt.debug.eventpoints.model.SourceLineLocation;
import com.velrator.cdt.dsf.gdb.service.IReverseLookup;

import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.eclipse.cdt.core.IBinaryParser;
import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.mi.service.IMIRunControl;
import org.eclipse.cdt.dsf.service.AbstractDsfService;
import org.eclipse.cdt.dsf.service.DsfServiceEventHandler;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.Shell;
import org.osgi.framework.BundleContext;

/**
 * DSF service wrapping the EventpointManager.
 * 
 * The EventpointManager is created only after both the ADM Eventpoints and
 * ADM Analysis services are available. Until then, calls on this service do
 * nothing or return default values.
 */
public class EventpointManagerService extends AbstractDsfService implements IEventpointManager, IEventpointNotifier {
	/**
	 * Null until updateServices finds both ADM services. Each forwarding method checks it, and
	 * isStarted reports only whether it is set.
	 */
	private EventpointManager fInternalManager;
	/**
	 * Only the two ADM services decide whether the manager is built. This reference and the next
	 * two are passed to it exactly as the tracker returned them, which may be null.
	 */
	private ICommandControlService fConnection;
	private IMIRunControl fRunControl;
	private IReverseLookup fReverseLookup;
	private IAdmAnalysisService fAnalysisService;
	private IAdmEventpointsService fEventpointsService;

	public EventpointManagerService(DsfSession session) {
		super(session);
	}

	@Override
	protected BundleContext getBundleContext() {
		return EventpointsPlugin.getBundleContext();
	}

	// The ADM Analysis and ADM Eventpoints services may not be available yet,
	// so the internal manager is created by updateServices() once both are
	// found, either here or when their availability events arrive.
	@Override
	public void initialize(final RequestMonitor requestMonitor) {
		// Wrapping the caller's monitor makes doInitialize run only after the base class
		// initialization succeeds. If that initialization fails, the wrapping monitor passes its
		// status on to the caller's monitor.
		super.initialize(new RequestMonitor(getExecutor(), requestMonitor) {
			@Override
			protected void handleSuccess() {
				doInitialize(requestMonitor);
			}
		});
	}

	private void doInitialize(RequestMonitor requestMonitor) {
		// Registering under both the class name and the interface name lets clients find the
		// service by either type. The properties table is empty.
		register(new String[] { EventpointManagerService.class.getName(), IEventpointManager.class.getName() },
				new Hashtable<String, String>());

		// Listen to Analysis and Eventpoints service events
		getSession().addServiceEventListener(this, null);

		// The listener is added before this first attempt, so availability events dispatched later
		// still reach the handlers below.
		updateServices();

		// Initialization reports success even when the manager could not be built yet; the other
		// methods then return their defaults.
		requestMonitor.done();
	}

	/**
	 * Each call fetches all five references again, so a retry sees services registered since the
	 * last try. For example, at initialization Eventpoints is found but Analysis is not, so no
	 * manager is built. When the Analysis availability event arrives, the manager is still null,
	 * both services are now found, and the manager is built and the started event sent.
	 */
	private void updateServices() {
		DsfServicesTracker tracker = getServicesTracker();

		fConnection = tracker.getService(ICommandControlService.class);
		fRunControl = tracker.getService(IMIRunControl.class);
		fReverseLookup = tracker.getService(IReverseLookup.class);
		fEventpointsService = tracker.getService(IAdmEventpointsService.class);
		fAnalysisService = tracker.getService(IAdmAnalysisService.class);

		if (fEventpointsService != null && fAnalysisService != null) {
			fInternalManager = new EventpointManager(getSession(), fConnection, fRunControl, fReverseLookup,
					fEventpointsService, fAnalysisService);

			// The event carries this service's properties so listeners can match it to this
			// session and know that forwarded calls now reach a manager.
			getSession().dispatchEvent(new EventpointManagerStartedEvent(), getProperties());
		}
	}

	@DsfServiceEventHandler
	public void handleEvent(IAdmEventpointsService.IAdmEventpointsServiceAvailableEvent event) {
		// The null check stops a late availability event from building a second manager and
		// dispatching the started event again.
		if (fInternalManager == null) {
			updateServices();
		}
	}

	@DsfServiceEventHandler
	public void handleEvent(IAdmAnalysisService.IAdmAnalysisServiceAvailableEvent event) {
		// Same guard as the Eventpoints handler, since either event may be the one that completes
		// the pair.
		if (fInternalManager == null) {
			updateServices();
		}
	}

	@Override
	public void shutdown(final RequestMonitor requestMonitor) {
		// Removing the listener first stops an availability event from running updateServices
		// while teardown is in progress.
		getSession().removeServiceEventListener(this);

		// Unregistering stops new lookups of this service before its references are cleared.
		unregister();

		// Any exception, including one thrown by dispose, is logged instead of propagated, so
		// super.shutdown below still runs and completes the monitor.
		try {
			fConnection = null;
			fRunControl = null;
			fReverseLookup = null;
			fEventpointsService = null;
			fAnalysisService = null;

			if (fInternalManager != null) {
				fInternalManager.dispose();
			}
		} catch (Exception ex) {
			EventpointsPlugin.logError("Error on EventpointManagerService.shutdown:", ex);
		}

		// The base class shutdown completes the caller's request monitor.
		super.shutdown(requestMonitor);
	}

	/**
	 * Carries no data; its type alone tells listeners that the manager has started.
	 */
	private static class EventpointManagerStartedEvent implements IEventpointManagerStartedEvent {
	}

	@Override
	public void addEventpointTraceListener(IEventpointTraceListener listener) {
		if (fInternalManager != null) {
			fInternalManager.addEventpointTraceListener(listener);
		}
	}

	@Override
	public void removeEventpointTraceListener(IEventpointTraceListener listener) {
		if (fInternalManager != null) {
			fInternalManager.removeEventpointTraceListener(listener);
		}
	}

	@Override
	public void addEventpointListener(IEventpointListener listener) {
		if (fInternalManager != null) {
			fInternalManager.addEventpointListener(listener);
		}
	}

	@Override
	public void removeEventpointListener(IEventpointListener listener) {
		if (fInternalManager != null) {
			fInternalManager.removeEventpointListener(listener);
		}
	}

	@Override
	public EventpointsModel getModel() {
		if (fInternalManager == null)
			return null;

		return fInternalManager.getModel();
	}

	@Override
	public void queryAddressValue(List<String> addrList, DataRequestMonitor<HashMap<String, Long>> monitorUpdateAddr) {
		// Unlike the void methods that just return, this one must complete the monitor itself.
		// Otherwise a caller waiting on the monitor would never be called back.
		if (fInternalManager == null) {
			monitorUpdateAddr.setStatus(
					new Status(IStatus.ERROR, "com.velrator.cdt.debug.eventpoints", "EventpointManager is null"));
			monitorUpdateAddr.done();
			return;
		}

		// From here on, completing the monitor is left to the internal manager.
		fInternalManager.queryAddressValue(addrList, monitorUpdateAddr);

		return;
	}

	@Override
	public IProject getActiveProject() {
		if (fInternalManager == null)
			return null;

		return fInternalManager.getActiveProject();
	}

	@Override
	public EventpointsModel getWorkspaceSavedModel() {
		if (fInternalManager == null)
			return null;

		return fInternalManager.getWorkspaceSavedModel();
	}

	@Override
	public void updateAndApplyToTarget() {
		if (fInternalManager != null) {
			fInternalManager.updateAndApplyToTarget();
		}
	}

	@Override
	public void displayTraceEventpointsConfigDialog(Shell parentShell) {
		if (fInternalManager != null) {
			fInternalManager.displayTraceEventpointsConfigDialog(parentShell);
		}
	}

	@Override
	public boolean doesTargetSupportFunctionType(IEventCombination.EventFunctionType functType) {
		if (fInternalManager == null)
			return false;

		return fInternalManager.doesTargetSupportFunctionType(functType);
	}

	@Override
	public boolean doesTargetSupportComplexChaining() {
		if (fInternalManager == null)
			return false;

		return fInternalManager.doesTargetSupportComplexChaining();
	}

	@Override
	public void addAddressEp(IMarker marker, IEventCombination.EventActionType eventActionType) {
		if (fInternalManager != null) {
			fInternalManager.addAddressEp(marker, eventActionType);
		}
	}

	@Override
	public void addSourceLineEp(IMarker marker, IEventCombination.EventActionType eventActionType) {
		if (fInternalManager != null) {
			fInternalManager.addSourceLineEp(marker, eventActionType);
		}
	}

	@Override
	public void addAddressEp(IMarker marker, IEventCombination.EventActionType eventActionType,
			EventpointAddress toAdd) {
		if (fInternalManager != null) {
			fInternalManager.addAddressEp(marker, eventActionType, toAdd);
		}
	}

	@Override
	public void addSourceLineEp(IMarker marker, IEventCombination.EventActionType eventActionType,
			EventpointSourceLine eplToAdd) {
		if (fInternalManager != null) {
			fInternalManager.addSourceLineEp(marker, eventActionType, eplToAdd);
		}
	}

	@Override
	public void removeSourceLineEp(SourceLineLocation sloc, IEventCombination.EventActionType eventActionType) {
		if (fInternalManager != null) {
			fInternalManager.removeSourceLineEp(sloc, eventActionType);
		}
	}

	@Override
	public void removeAddressEp(AddressLocation toBeRemoved, IEventCombination.EventActionType eventActionType) {
		if (fInternalManager != null) {
			fInternalManager.removeAddressEp(toBeRemoved, eventActionType);
		}
	}

	@Override
	public boolean isEditEnabled() {
		if (fInternalManager == null)
			return false;

		return fInternalManager.isEditEnabled();
	}

	@Override
	public IEventCombination.EventActionType getMarkerEventActionType(IMarker match) {
		if (fInternalManager == null)
			return null;

		return fInternalManager.getMarkerEventActionType(match);
	}

	@Override
	public IMarker newSourceMarker(DsfSession session, EventpointSourceLine esl, String filePath, int lineNumber) {
		if (fInternalManager == null)
			return null;

		return fInternalManager.newSourceMarker(session, esl, filePath, lineNumber);
	}

	@Override
	public IMarker newAddressMarker(IEventCombination.EventActionType actionType, IAddress address) {
		if (fInternalManager == null)
			return null;

		return fInternalManager.newAddressMarker(actionType, address);
	}

	@Override
	public IBinaryParser.ISymbol isValidSymbol(String symbolName) {
		if (fInternalManager == null)
			return null;

		return fInternalManager.isValidSymbol(symbolName);
	}

	@Override
	public IEventpoint getEventpoint() {
		if (fInternalManager == null)
			return null;

		return fInternalManager.getEventpoint();
	}

	/**
	 * Before the manager exists this returns an empty string rather than null.
	 */
	@Override
	public String getSessionId() {
		if (fInternalManager == null)
			return "";

		return fInternalManager.getSessionId();
	}

	/**
	 * Answers from the field alone without asking the manager, so it is true exactly once
	 * updateServices has built one.
	 */
	@Override
	public boolean isStarted() {
		if (fInternalManager != null) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean isUsingE2Emulator() {
		if (fInternalManager == null)
			return false;

		return fInternalManager.isUsingE2Emulator();
	}

	@Override
	public boolean setExternalTriggerForBreak(IExternalTrigger iEtrig) {
		if (fInternalManager == null)
			return false;

		return fInternalManager.setExternalTriggerForBreak(iEtrig);
	}

	@Override
	public ICurrentConsumptionSetting.TriggerSettingStatus setExternalTriggerForBreakWithErrorHandler(
			IExternalTrigger iEtrig) {
		// When the manager is absent, this falls back to F_UNKNOWN rather than a value that
		// signals success or failure.
		if (fInternalManager != null) {
			return fInternalManager.setExternalTriggerForBreakWithErrorHandler(iEtrig);
		}

		return ICurrentConsumptionSetting.TriggerSettingStatus.F_UNKNOWN;
	}

	@Override
	public List<IEventpoint.VectorCatchType> queryVectorCatchSupport(String coreName) {
		// Collections.emptyList is immutable, so callers must not add to the list returned before
		// the manager starts.
		if (fInternalManager == null)
			return Collections.emptyList();

		return fInternalManager.queryVectorCatchSupport(coreName);
	}

	@Override
	public IStatus setVectorCatchEvent(List<IEventpoint.VectorCatchType> vectorCatchTypes, String coreName) {
		// The error status uses the plugin id and the same message as queryAddressValue, so
		// callers see one consistent error when the manager is absent.
		if (fInternalManager == null)
			return new Status(IStatus.ERROR, "com.velrator.cdt.debug.eventpoints", "EventpointManager is null");
		return fInternalManager.setVectorCatchEvent(vectorCatchTypes, coreName);
	}

	@Override
	public IMarker createMarkerWithEventpointAddress(EventpointAddress eptAddr) {
		if (this.fInternalManager == null) {
			return null;
		}
		return this.fInternalManager.createMarkerWithEventpointAddress(eptAddr);
	}
}
