package com.velrator.cdt.debug.eventpoints.core;

import com.velrator.cdt.debug.adm.IAddress;
import com.velrator.cdt.debug.adm.IEventCombination;
import com.velrator.cdt.debug.adm.IEventpoint;
import com.velrator.cdt.debug.adm.IExternalTrigger;
import com.velrator.cdt.debug.adm.services.ICurrentConsumptionSetting;
import com.velrator.cdt.debug.eventpoints.model.AddressLocation;
import com.velrator.cdt.debug.eventpoints.model.EventpointAddress;
import com.velrator.cdt.debug.eventpoints.model.EventpointSourceLine;
import com.velrator.cdt.debug.eventpoints.model.EventpointsModel;
import com.velrator.cdt.debug.eventpoints.model.IEventpointNotifier;
import com.velrator.cdt.debug.eventpoints.model.SourceLineLocation;

import java.util.HashMap;
import java.util.List;

import org.eclipse.cdt.core.IBinaryParser;
import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.widgets.Shell;

/**
 * Main Eventpoint manager interface for Basic Eventpoints
 */
public interface IEventpointManager extends IEventpointNotifier {
	/**
	 * Marker type ids used to create and match eventpoint markers; changing them detaches markers
	 * already stored in workspaces.
	 */
	public static final String BPC_MARKER_ID = "com.velrator.cdt.debug.eventpoints.eventpointMarker"; //$NON-NLS-1$
	public static final String PERF_START_ID = "com.velrator.cdt.debug.eventpoints.timerStartEventPointMarker"; //$NON-NLS-1$
	public static final String PERF_STOP_ID = "com.velrator.cdt.debug.eventpoints.timerStopEventPointMarker"; //$NON-NLS-1$
	/**
	 * Literal timer name rather than a marker id.
	 */
	public static final String RUN_BREAK_TIMER_ID = "Run-Break"; //$NON-NLS-1$

    /**
     * Returns the current model for the active session
     * 
     * @return the Eventpoints model
     */
    public EventpointsModel getModel();

	/**
	 * Returns the active project
	 * 
	 * @return the active project
	 */
	public IProject getActiveProject();

	/**
	 * Returns the model saved in the workspace
	 * 
	 * @return the Eventpoint Model Saved in Workspace
	 */
	public EventpointsModel getWorkspaceSavedModel();

	/**
	 * Updates the memory model with the current workspace model and applies it
	 * to target
	 */
	public void updateAndApplyToTarget();

	/**
	 * Query address values
	 * @param addrList list of addresses
	 * @param monitor DataRequestMonitor used to get addresses values
	 */
	public void queryAddressValue(List<String> addrList, DataRequestMonitor<HashMap<String, Long>> monitor);

	/**
	 * Displays the configuration dialog for trace eventpoints
	 * 
	 * @param parentShell
	 *            the parent shell
	 */
	public void displayTraceEventpointsConfigDialog(Shell parentShell);

	/**
	 * Checks if a eventpoint function type is supported by target
	 * 
	 * @param functType
	 *            the event function type
	 * @return true if target supports, false otherwise
	 */
	public boolean doesTargetSupportFunctionType(IEventCombination.EventFunctionType functType);

    /**
     * Checks if a complex chaining of eventpoint events is supported by target
     * 
     * @return true if target supports, false otherwise
     */
    public boolean doesTargetSupportComplexChaining();
		
	/**
	 * Process adding a new address eventpoint request.
	 * 
	 * @param m
	 *            the eventpoint marker
	 * @param eventActionType
	 *            event-action type
	 */
	public void addAddressEp(IMarker m, IEventCombination.EventActionType eventActionType);

	/**
	 * Process adding a new source line eventpoint request.
	 * 
	 * @param m
	 *            the eventpoint marker
	 * @param eventActionType
	 *            event-action type
	 */
	public void addSourceLineEp(IMarker m, IEventCombination.EventActionType eventActionType);

	/**
	 * Process adding a new address eventpoint request.
	 * 
	 * @param m
	 *            the eventpoint marker
	 * @param eventActionType
	 *            event-action type
	 * @param ea
	 *            the eventpoint address
	 */
	public void addAddressEp(IMarker m, IEventCombination.EventActionType eventActionType, EventpointAddress ea);

	/**
	 * Process adding a new source line eventpoint request.
	 * 
	 * @param m
	 *            the eventpoint marker
	 * @param eventActionType
	 *            event-action type
	 * @param esl
	 *            the eventpoint source line
	 */
	public void addSourceLineEp(IMarker m, IEventCombination.EventActionType eventActionType,
			EventpointSourceLine esl);

	/**
	 * Process removing a source line eventpoint
	 * 
	 * @param sloc
	 *            the source line location
	 * @param eventActionType
	 *            the event-action type
	 */
	public void removeSourceLineEp(SourceLineLocation sloc, IEventCombination.EventActionType eventActionType);

	/**
	 * Process removing an address eventpoint
	 * 
	 * @param addr
	 *            the address location
	 * @param eventActionType
	 *            the event-action type
	 */
	public void removeAddressEp(AddressLocation addr, IEventCombination.EventActionType eventActionType);

	/**
	 * Checks if edit for eventpoints is enabled
	 * 
	 * @return true if enabled, false otherwise
	 */
	public boolean isEditEnabled();

	/**
	 * Returns the event-action type of this marker
	 * 
	 * @param m
	 *            the marker
	 * @return the event-action type
	 */
	public IEventCombination.EventActionType getMarkerEventActionType(IMarker m);

	/**
	 * Creates a new source code level eventpoint
	 * 
	 * @param session
	 *            the debug session
	 * @param esl
	 *            the source line to add eventpoint
	 * @param filePath
	 *            the path of the source file
	 * @param lineNumber
	 *            the line number in the source file
	 * @return the marker added
	 */
	public IMarker newSourceMarker(DsfSession session, EventpointSourceLine esl, String filePath, int lineNumber);

	/**
	 * Creates a new address level eventpoint
	 * 
	 * @param actionType
	 *            EventAction type
	 * @param address
	 *            the address
	 * @return the marker added
	 */
	public IMarker newAddressMarker(IEventCombination.EventActionType actionType, IAddress address);

	/**
	 * Checks if this is a valid symbol
	 * 
	 * @param symbolName
	 *            the symbol to check
	 * @return the symbol or null if not found
	 */
	public IBinaryParser.ISymbol isValidSymbol(String symbolName);

	/**
	 * @return the eventpoint
	 */
	public IEventpoint getEventpoint();

	/**
	 * @return the session id
	 */
	public String getSessionId();

	/**
	 * Checks if this eventpoint manager is started
	 * 
	 * @return true if started, false otherwise
	 */
	public boolean isStarted();

	/**
	 * Check if the debugger is currently using a E2 emulator
	 * 
	 * @return true if a E2 emulator is being used
	 */
	public boolean isUsingE2Emulator();

	/**
	 * Sets an external trigger for break
	 * 
	 * @param iEtrig
	 *            the external trigger
	 * @return true if success, false otherwise
	 */
	public boolean setExternalTriggerForBreak(IExternalTrigger iEtrig);


	/**
	 * Sets an external trigger for break using error handler display
	 * 
	 * @param iEtrig
	 *            the external trigger
	 * @return the resulting status of the operation
	 */
	public ICurrentConsumptionSetting.TriggerSettingStatus setExternalTriggerForBreakWithErrorHandler(
			IExternalTrigger iEtrig);

	/**
	 * Query Target for Vector Catch support
	 *
	 * @param coreName
	 *            the core name
	 * @return list of supported vector catch types
	 */
	public List<IEventpoint.VectorCatchType> queryVectorCatchSupport (String coreName);

	/**
	 * Set the Vector Catch Events
	 *
	 * @param vects
	 *            the list of all Vector Catch Events
	 * @param coreName
	 *            the core name
	 * @return status the status of this operation
	 */
	public IStatus setVectorCatchEvent(List<IEventpoint.VectorCatchType> vects, String coreName);

	/**
	 * Creates a marker with EventpointAddress
	 *
	 * @param ea
	 *   EventpointAddress
	 * @return the marker
	 */
	public IMarker createMarkerWithEventpointAddress(EventpointAddress ea);

	/**
	 * Event dispatched when the Eventpoint manager has been started.
	 */
	public interface IEventpointManagerStartedEvent {
	}
}
