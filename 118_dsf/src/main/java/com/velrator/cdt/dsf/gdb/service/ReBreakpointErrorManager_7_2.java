/*
 * Turns GDB "breakpoint-error" notifications into breakpoint problem markers and handles
 * restricted breakpoints, on top of the GDB 7.2 breakpoints manager. Out-of-band MI output reaches
 * eventReceived, which parks each parsed error in fBreakpointErrorList keyed by breakpoint number.
 * Breakpoint added and updated events move those errors into fBreakpointProblemMarkers as
 * BreakpointErrorInfo entries. Update events then attach markers and notify the registered
 * listeners, while removal and disabling delete all markers and ask GDB to re-enable one
 * breakpoint. Breakpoints carrying a restricted extension get target and thread filters from the
 * debugged processes and the UI selection, then are installed through MIBreakpointsManager methods
 * reached by reflection. initialize must complete before events arrive, since the handlers use the
 * service fields it sets.
 */
package com.velrator.cdt.dsf.gdb.service;

import com.velrator.cdt.debug.ui.breakpoint.ICBreakpointRestrict;
import com.velrator.cdt.dsf.Activator;
import com.velrator.cdt.dsf.gdb.service.command.MIBreakpointError;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.cdt.debug.core.model.ICBreakpoint;
import org.eclipse.cdt.dsf.concurrent.ConfinedToDsfExecutor;
import org.eclipse.cdt.dsf.concurrent.CountingRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.DsfRunnable;
import org.eclipse.cdt.dsf.concurrent.ImmediateDataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.concurrent.Sequence.Step;
import org.eclipse.cdt.dsf.datamodel.DMContexts;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.IBreakpoints;
import org.eclipse.cdt.dsf.debug.service.IBreakpoints.IBreakpointDMContext;
import org.eclipse.cdt.dsf.debug.service.IBreakpoints.IBreakpointDMData;
import org.eclipse.cdt.dsf.debug.service.IBreakpoints.IBreakpointsAddedEvent;
import org.eclipse.cdt.dsf.debug.service.IBreakpoints.IBreakpointsChangedEvent;
import org.eclipse.cdt.dsf.debug.service.IBreakpoints.IBreakpointsRemovedEvent;
import org.eclipse.cdt.dsf.debug.service.IBreakpoints.IBreakpointsTargetDMContext;
import org.eclipse.cdt.dsf.debug.service.IBreakpoints.IBreakpointsUpdatedEvent;
import org.eclipse.cdt.dsf.debug.service.IProcesses;
import org.eclipse.cdt.dsf.debug.service.IRunControl.IContainerDMContext;
import org.eclipse.cdt.dsf.debug.service.IRunControl.IExecutionDMContext;
import org.eclipse.cdt.dsf.debug.service.IStack.IFrameDMContext;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControl;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.debug.service.command.IEventListener;
import org.eclipse.cdt.dsf.gdb.service.GDBBreakpointsManager_7_2;
import org.eclipse.cdt.dsf.mi.service.IMICommandControl;
import org.eclipse.cdt.dsf.mi.service.IMIExecutionDMContext;
import org.eclipse.cdt.dsf.mi.service.IMIRunControl;
import org.eclipse.cdt.dsf.mi.service.MIBreakpointDMData;
import org.eclipse.cdt.dsf.mi.service.MIBreakpoints;
import org.eclipse.cdt.dsf.mi.service.MIBreakpoints.MIBreakpointDMContext;
import org.eclipse.cdt.dsf.mi.service.MIBreakpointsManager;
import org.eclipse.cdt.dsf.mi.service.MIBreakpointsSynchronizer;
import org.eclipse.cdt.dsf.mi.service.command.CommandFactory;
import org.eclipse.cdt.dsf.mi.service.command.output.MIBreakpoint;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MINotifyAsyncOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOOBRecord;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MIResult;
import org.eclipse.cdt.dsf.mi.service.command.output.MITuple;
import org.eclipse.cdt.dsf.mi.service.command.output.MIValue;
import org.eclipse.cdt.dsf.service.DsfServiceEventHandler;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.ISafeRunnable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.BundleContext;

public class ReBreakpointErrorManager_7_2 extends GDBBreakpointsManager_7_2 implements IEventListener {

    /**
     * These service references are resolved once in doInitializeReBreakpointErrorManager, after
     * the superclass has initialized; they stay null until then, which is why shutdown checks
     * fCommandControl before using it.
     */
    private ICommandControl fCommandControl;
    private IMIRunControl fRunControl;
    private CommandFactory fCommandFactory;

    private ICommandControlService fConnection;
    private IProcesses fProcesses;

    /**
     * Pending errors parsed from MI notifications, keyed by breakpoint number. Only the first
     * report for a number is kept, and handleBreakpointAdded empties the map. ConcurrentHashMap
     * rejects null keys, so a parsed error needs a non-null number.
     */
    private Map<String, MIBreakpointError> fBreakpointErrorList = new ConcurrentHashMap<>();
    /**
     * One BreakpointErrorInfo per error number. An entry whose breakpoint is still null has not
     * been bound to a platform breakpoint yet; handleBreakpointChanged binds it, adds its marker
     * and notifies listeners.
     */
    private Map<String, BreakpointErrorInfo> fBreakpointProblemMarkers = new ConcurrentHashMap<>();

	/**
	 * Receives ADDED and REMOVED notifications through ProblemMarkerNotifier; cleared on shutdown.
	 */
	private ListenerList<IBreakpointProblemMarkerListener> fProblemMarkerListeners = new ListenerList<>();
	private static final String BREAKPOINT_PREFIX = "breakpoint-";
	/**
	 * Async class of the MI notify records that processRecords turns into MIBreakpointError
	 * objects.
	 */
	private static final String BREAKPOINT_ERROR = "breakpoint-error";
	/**
	 * Result variable whose tuple value is parsed into an MIBreakpointError.
	 */
	private static final String BREAKPOINT_VARIABLE = "bkpt";
	/**
	 * Marker attribute key under which checkAndApplyThreadRestriction stores the set of selected
	 * thread ids before installation.
	 */
	private static final String ATTR_THREAD_FILTER = "org.eclipse.cdt.dsf.gdb.threadFilter";
	/**
	 * Notification codes passed to ProblemMarkerNotifier.notify and switched on in its run method.
	 */
	private static final int ADDED = 0;
    private static final int REMOVED = 1;
    /**
     * Extension id passed to ICBreakpoint.getExtension to look up the restriction settings of a
     * breakpoint.
     */
    public static final String RESTRICTED_GDB_DEBUG_MODEL_ID = "org.eclipse.cdt.dsf.gdb.restricted";

	public ReBreakpointErrorManager_7_2(DsfSession session, String debugModelID) {
	    super(session, debugModelID);
	}

	/**
	 * Supplies this plugin's Activator bundle context in place of the one the superclass would
	 * return.
	 */
	@Override
	protected BundleContext getBundleContext() {
	    return Activator.getBundleContext();
	}

	/**
	 * The superclass initializes first. Own initialization runs only from handleSuccess, with the
	 * caller's monitor, so a superclass failure reaches requestMonitor through the wrapper's
	 * parent link and this class's setup is skipped.
	 */
	@Override
	public void initialize(final RequestMonitor requestMonitor) {
	    super.initialize(new RequestMonitor(getExecutor(), requestMonitor) {
	        @Override
	        protected void handleSuccess() {
	            doInitializeReBreakpointErrorManager(requestMonitor);
	        }
	    });
	}

	/**
	 * Resolves five services in turn. The first one found missing completes the monitor with an
	 * ERROR status, leaving the later fields null and skipping listener registration.
	 */
	private void doInitializeReBreakpointErrorManager(RequestMonitor requestMonitor) {
	    String serviceError = "Service is not available"; //$NON-NLS-1$

	    fRunControl = getServicesTracker().getService(IMIRunControl.class);
	    if (fRunControl == null) {
	        requestMonitor.done(new Status(IStatus.ERROR, "com.velrator.cdt.dsf.gdb", serviceError)); //$NON-NLS-1$
	        return;
	    }

	    fCommandFactory = getServicesTracker().getService(IMICommandControl.class).getCommandFactory();
	    if (fCommandFactory == null) {
	        requestMonitor.done(new Status(IStatus.ERROR, "com.velrator.cdt.dsf.gdb", serviceError)); //$NON-NLS-1$
	        return;
	    }

	    fCommandControl = getServicesTracker().getService(ICommandControl.class);
	    if (fCommandControl == null) {
	        requestMonitor.done(new Status(IStatus.ERROR, "com.velrator.cdt.dsf.gdb", serviceError)); //$NON-NLS-1$
	        return;
	    }

	    fConnection = getServicesTracker().getService(ICommandControlService.class);
	    if (fConnection == null) {
	        requestMonitor.done(new Status(IStatus.ERROR, "com.velrator.cdt.dsf.gdb", serviceError)); //$NON-NLS-1$
	        return;
	    }

	    fProcesses = getServicesTracker().getService(IProcesses.class);
	    if (fProcesses == null) {
	        requestMonitor.done(new Status(IStatus.ERROR, "com.velrator.cdt.dsf.gdb", serviceError)); //$NON-NLS-1$
	        return;
	    }

	    // Listeners are attached only after every service was found, so eventReceived and the
	    // eventDispatched handlers can rely on the fields. The first call delivers MI output; the
	    // second delivers the DSF service events marked with @DsfServiceEventHandler.
	    fCommandControl.addEventListener(this);
	    getSession().addServiceEventListener(this, null);

	    // Publishes this instance as a service under its own class name with an empty property
	    // table.
	    register(new String[] { ReBreakpointErrorManager_7_2.class.getName() }, new Hashtable<String, String>());

	    requestMonitor.done();
	}

	/**
	 * Markers are removed, with REMOVED sent to listeners, before the listener list is cleared, so
	 * listeners still hear about the removals. The superclass shutdown runs last and completes
	 * requestMonitor.
	 */
	@Override
	public void shutdown(RequestMonitor requestMonitor) {
	    removeAllBreakpointProblemMarkers();

	    if (fProblemMarkerListeners != null) {
	        fProblemMarkerListeners.clear();
	    }

	    if (fCommandControl != null) {
	        fCommandControl.removeEventListener(this);
	    }
		unregister();
		getSession().removeServiceEventListener(this);
		super.shutdown(requestMonitor);
	}

	/**
	 * Called for every output of the command control. Non-MIOutput objects are ignored, and so is
	 * all output while no MIBreakpointsSynchronizer service is registered. Only the out-of-band
	 * records are examined.
	 */
	@Override
	public void eventReceived(Object output) {
	    if (output == null || !(output instanceof MIOutput)) {
	        return;
	    }

	    @SuppressWarnings("null") @Nullable MIBreakpointsSynchronizer bs = getServicesTracker().getService(MIBreakpointsSynchronizer.class);
	    if (bs == null) {
	        return;
	    }

	    MIOutput mIOutput = (MIOutput) output;

	    MIOOBRecord[] records = mIOutput.getMIOOBRecords();
	    if (records != null) {
	        processRecords(records);
	    }
	}

	/**
	 * Keeps only notify records whose async class is breakpoint-error. Example: an error reported
	 * for number 3 is stored, and a second report for 3 arriving before handleBreakpointAdded
	 * drains the map is dropped.
	 */
	private void processRecords(MIOOBRecord[] records) {
	    for (MIOOBRecord record : records) {
	        if (record instanceof MINotifyAsyncOutput) {
	            MINotifyAsyncOutput notifyOutput = (MINotifyAsyncOutput) record;
	            String asyncClass = notifyOutput.getAsyncClass();

	            if (BREAKPOINT_ERROR.equals(asyncClass)) {
	                MIBreakpointError bpt = getMIBreakpointFromOutput(notifyOutput);
	                if ((bpt != null) && !fBreakpointErrorList.containsKey(bpt.getNumber())) {
	                    fBreakpointErrorList.put(bpt.getNumber(), bpt);
	                }
	            }
	        }
	    }
	}

	/**
	 * Returns an error built from the first bkpt result whose value is a tuple. Returns null when
	 * there is no bkpt result or when its value is not a tuple, for example a list.
	 */
	private @Nullable MIBreakpointError getMIBreakpointFromOutput(MINotifyAsyncOutput notifyOutput) {
	    MIBreakpointError retVal = null;

	    MIResult[] results = notifyOutput.getMIResults();
	    for (MIResult result : results) {
	        String variable = result.getVariable();
	        MIValue miValue = result.getMIValue();
	        if (BREAKPOINT_VARIABLE.equals(variable) && miValue instanceof MITuple) {
	            retVal = new MIBreakpointError((MITuple) miValue);
	            break;
	        }
	    }
	    return retVal;
	}

	/**
	 * Existing markers are removed (listeners get REMOVED) before pending errors are promoted. The
	 * new entries get no marker here; markers are attached only by a later update event.
	 */
	@DsfServiceEventHandler
	public void eventDispatched(IBreakpointsAddedEvent e) {
	    removeAllBreakpointProblemMarkers();
	    handleBreakpointAdded();
	}

	/**
	 * Update events promote any pending errors first, so errors that arrived after the last added
	 * event can be bound in the same pass.
	 */
	@DsfServiceEventHandler
	public void eventDispatched(IBreakpointsUpdatedEvent e) {
	    handleBreakpointChangedEvent(e);
	}

	/**
	 * Accepts the general changed-event type so update events can share this path. CoreException
	 * from marker access is logged and not propagated to the event dispatcher.
	 */
	private void handleBreakpointChangedEvent(IBreakpointsChangedEvent event) {
	    try {
	        handleBreakpointAdded();
	        handleBreakpointChanged(event);
	    } catch (CoreException e) {
	        Activator.logException("Failed to access breakpoint problem marker", e); //$NON-NLS-1$
	    }
	}

	/**
	 * Moves every pending error into the marker map. An existing entry for the same number is kept
	 * and the new error is discarded. Each pending entry is removed through the iterator, which
	 * ConcurrentHashMap allows while iteration is in progress; errors put by eventReceived during
	 * the loop may or may not be seen in this pass.
	 */
	private void handleBreakpointAdded() {
	    Iterator<Entry<String, MIBreakpointError>> iterator = fBreakpointErrorList.entrySet().iterator();
	    while (iterator.hasNext()) {
	        Entry<String, MIBreakpointError> miBreakpointError = iterator.next();
	        String bpErrorRef = miBreakpointError.getKey();
	        if (!fBreakpointProblemMarkers.containsKey(bpErrorRef)) {
	            BreakpointErrorInfo bei = new BreakpointErrorInfo(miBreakpointError.getValue());
	            fBreakpointProblemMarkers.put(bpErrorRef, bei);
	        }
	        iterator.remove();
	    }
	}

	/**
	 * Changed breakpoints with no platform breakpoint are skipped. For an enabled one, each
	 * unbound entry is bound to the platform breakpoint looked up by the entry's own error number
	 * on the changed breakpoint's target, so the bound breakpoint may differ from the changed one.
	 * A disabled breakpoint instead clears all markers and triggers refreshGDB for the event's
	 * breakpoints.
	 */
	private void handleBreakpointChanged(IBreakpointsChangedEvent event) throws CoreException {
	    for (IBreakpointDMContext bpc : event.getBreakpoints()) {
	        IBreakpoint iBreakpoint = findPlatformBreakpoint(bpc);
	        if (iBreakpoint != null) {
	            if (iBreakpoint.isEnabled()) {
	                for (Entry<String, BreakpointErrorInfo> breakpointMarker : fBreakpointProblemMarkers.entrySet()) {
	                    BreakpointErrorInfo bei = breakpointMarker.getValue();
	                    if (bei.getBreakpoint() == null) {
	                        String problemMarkerRef = breakpointMarker.getKey();
	                        ICBreakpoint iCBreakpoint = findPlatformBreakpoint(bpc, problemMarkerRef);
	                        bei.setCBreakpoint(iCBreakpoint);
	                        bei.addMarker();
	                        getNotifier().notify(bei, ADDED);
	                    }
	                }
	            } else {
	                removeAllBreakpointProblemMarkers();
	                IBreakpoints.IBreakpointDMContext[] bpcs = event.getBreakpoints();
	                refreshGDB(bpcs);
	            }
	        }
	    }
	}

	/**
	 * A null info is reported as a CoreException, which removeAllBreakpointProblemMarkers logs
	 * before continuing. Listeners are notified before deleteProblemMarker runs, so they receive
	 * the info before its marker is deleted.
	 */
	private void removeProblemMarker(BreakpointErrorInfo bei) throws CoreException {
	    if (bei == null) {
	        throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.dsf.gdb", //$NON-NLS-1$
	                "An exception occurred while removing a breakpoint problem marker.")); //$NON-NLS-1$
	    }

	    getNotifier().notify(bei, REMOVED);
	    bei.deleteProblemMarker();
	}

	/**
	 * Breakpoint removal is handled on the DSF event path; CoreException is only logged.
	 */
	@DsfServiceEventHandler
	public void eventDispatched(IBreakpointsRemovedEvent removeEvent) {
	    try {
	        handleBreakpointRemoved(removeEvent);
	    } catch (CoreException e) {
	        Activator.logException("An exception occurred during breakpoint problem marker removal.", e); //$NON-NLS-1$
	    }
	}

	/**
	 * Both maps are emptied, pending errors included, so errors reported before the removal never
	 * produce markers. GDB is then asked to re-enable one breakpoint.
	 */
	private void handleBreakpointRemoved(IBreakpointsRemovedEvent removeEvent) throws CoreException {
	    removeAllBreakpointProblemMarkers();
	    fBreakpointErrorList.clear();

	    IBreakpointDMContext[] bpcs = removeEvent.getBreakpoints();
	    refreshGDB(bpcs);
	}

	/**
	 * Each context's target ancestor selects its map from getBPToPlatformMaps. The RequestMonitor
	 * has a null parent, so the outcome of the re-enable is not reported to the caller. Example:
	 * with contexts [a, b], if a's target map has a disabled X before an enabled Y, only Y is
	 * re-enabled and b is never examined.
	 */
	private void refreshGDB(IBreakpoints.IBreakpointDMContext[] bpcs) throws CoreException {
	    // Re-enables the first enabled platform breakpoint found on a target, then stops
	    for (IBreakpoints.IBreakpointDMContext bpc : bpcs) {
	        IBreakpointsTargetDMContext bpTargetDmc = DMContexts.getAncestorOfType(bpc, IBreakpointsTargetDMContext.class);
	        Map<IBreakpointDMContext, ICBreakpoint> targetToPlatformMap = getBPToPlatformMaps().get(bpTargetDmc);
	        for (Entry<IBreakpointDMContext, ICBreakpoint> entry: targetToPlatformMap.entrySet())
	        {
	            IBreakpointDMContext targetBreakpoint = entry.getKey();
	            String breakpointRef = getReference(targetBreakpoint);
	            ICBreakpoint platformBreakpoint = entry.getValue();
	            if (platformBreakpoint != null && platformBreakpoint.isEnabled()) {
	                reEnableBreakpoint(bpTargetDmc, breakpointRef, platformBreakpoint, targetBreakpoint, new RequestMonitor(getExecutor(), null));
	                return;
	            }
	        }
	    }
	}

	/**
	 * Runs one Step through executeWithTargetAvailable on the given target. The step reads the
	 * backend's breakpoint data and sends -break-enable only when that data is MI data marked
	 * enabled; otherwise it completes without a command. A failure of getBreakpointDMData reaches
	 * rm through the data monitor's parent link.
	 */
	private void reEnableBreakpoint(final IBreakpointsTargetDMContext context, final String reference, final IBreakpoint breakpoint, final IBreakpointDMContext targetBreakpoint,
	        final RequestMonitor finalRm) {

	    Step enableBreakpointStep = new Step() {

            @Override
            public void execute(RequestMonitor rm) {
                @SuppressWarnings("null") @Nullable MIBreakpoints breakpointsService = getServicesTracker().getService(MIBreakpoints.class);
                breakpointsService.getBreakpointDMData(
                        targetBreakpoint, 
                        new DataRequestMonitor<IBreakpoints.IBreakpointDMData>(ReBreakpointErrorManager_7_2.this.getExecutor(), rm) {
                            @Override
                            @ConfinedToDsfExecutor("fExecutor")
                            protected void handleSuccess() {
                                IBreakpointDMData data = getData();
                                if (data instanceof MIBreakpointDMData) {
                                    boolean isEnabled = ((MIBreakpointDMData) data).isEnabled();

                                    if (isEnabled) {
                                        // Enables only this one reference. On success the platform
                                        // breakpoint manager fires breakpointChanged, so platform
                                        // listeners can refresh their view of the breakpoint.
                                        fCommandControl.queueCommand(fCommandFactory.createMIBreakEnable(
                                                context, 
                                                new String[] { reference }),
                                                new DataRequestMonitor<MIInfo>(ReBreakpointErrorManager_7_2.this.getExecutor(),
                                                rm) {
                                                    @Override
                                                    protected void handleSuccess() {
                                                        DebugPlugin.getDefault().getBreakpointManager().fireBreakpointChanged(
                                                                breakpoint);
                                                        rm.done();
                                                    }
                                                });
                                    } else {
                                        rm.done();
                                    }
                                } else {
                                    rm.done();
                                }
                            }
                        });
            }
        };

	    fRunControl.executeWithTargetAvailable(context, new Step[] { enableBreakpointStep }, finalRm);    
	}

    /**
     * Builds a fresh MIBreakpointDMContext for ref under bpc's target ancestor and asks
     * MIBreakpointsManager for the matching platform breakpoint. Example: bpc on target T with ref
     * "5" looks up backend breakpoint 5 on T. Returns null if bpc is not an MI context, the
     * manager service is missing, or the match is not an ICBreakpoint.
     */
    @ConfinedToDsfExecutor("getExecutor()") //$NON-NLS-1$
    private @Nullable ICBreakpoint findPlatformBreakpoint(IBreakpoints.IBreakpointDMContext bpc, String ref) {
        ICBreakpoint retVal = null;

        if (bpc instanceof MIBreakpointDMContext) {
            IBreakpointsTargetDMContext bpTargetDmc = DMContexts.getAncestorOfType(bpc, IBreakpointsTargetDMContext.class);

            @SuppressWarnings("null") @Nullable MIBreakpointsManager bm = getServicesTracker().getService(MIBreakpointsManager.class);
            if (bm != null) {
                @SuppressWarnings("null") @Nullable MIBreakpoints breakpointsService = getServicesTracker().getService(MIBreakpoints.class);
                IBreakpoint iBreakpoint = bm.findPlatformBreakpoint(
                        new MIBreakpointDMContext(breakpointsService, new IDMContext[] { bpTargetDmc },
                                ref)
                );

                if (iBreakpoint instanceof ICBreakpoint) {
                    retVal = (ICBreakpoint) iBreakpoint;
                }
            }
        }
        return retVal;
    }

    /**
     * Returns the empty string for contexts that are not MI breakpoint contexts.
     */
    private String getReference(IBreakpoints.IBreakpointDMContext bpc) {
        String retVal = ""; //$NON-NLS-1$
        if (bpc instanceof MIBreakpoints.MIBreakpointDMContext) {
            MIBreakpointDMContext breakpoint = ((MIBreakpoints.MIBreakpointDMContext) bpc);
            retVal = breakpoint.getReference();
        }
        return retVal;
    }

	/**
	 * Each marker is removed on its own, so one failure is logged and the loop goes on. The map is
	 * cleared afterwards in every case, which drops entries whose removal failed as well.
	 */
	private void removeAllBreakpointProblemMarkers() {
	    for (BreakpointErrorInfo bei : fBreakpointProblemMarkers.values()) {
	        try {
	            removeProblemMarker(bei);
	        } catch (CoreException e) {
	            Activator.logStatus((new Status(IStatus.ERROR, "com.velrator.cdt.dsf.gdb", //$NON-NLS-1$
	                    "An exception occurred during breakpoint problem marker removal.", e))); //$NON-NLS-1$
	        }
	    }
	    fBreakpointProblemMarkers.clear();
	}

	/**
	 * Returns the first non-null marker any entry reports for the breakpoint, or null when none
	 * does. ConcurrentHashMap gives no iteration order, so which entry wins when several match is
	 * unspecified.
	 */
	public @Nullable IMarker getProblemMarker(ICBreakpoint breakpoint) {
	    for (Entry<String, BreakpointErrorInfo> miBreakpointError : fBreakpointProblemMarkers.entrySet()) {
	        BreakpointErrorInfo bei = miBreakpointError.getValue();
	        if (bei != null) {
	            IMarker marker = bei.getProblemMarker(breakpoint);
	            if (marker != null) {
	                return marker;
	            }
	        }
	    }
	    return null;
	}

	/**
	 * Listeners are kept in an Eclipse ListenerList, whose default equality mode ignores a
	 * listener that was already added.
	 */
	public void addBreakpointErrorListener(IBreakpointProblemMarkerListener listener) {
	    fProblemMarkerListeners.add(listener);
	}

	public void removeBreakpointErrorListener(IBreakpointProblemMarkerListener listener) {
	    fProblemMarkerListeners.remove(listener);
	}

	/**
	 * A new notifier per call keeps its per-listener fields from being shared between overlapping
	 * notifications.
	 */
	private ProblemMarkerNotifier getNotifier() {
	    return new ProblemMarkerNotifier();
	}

	/**
	 * Runs once per listener through SafeRunner, so an exception from one listener goes to
	 * handleException and is logged, and the remaining listeners are still called.
	 */
	class ProblemMarkerNotifier implements ISafeRunnable {

	    private IBreakpointProblemMarkerListener fListener;
	    private int fType;
	    private BreakpointErrorInfo fBreakpoint;

	    @Override
	    public void handleException(Throwable exception) {
	        Activator.logStatus(new Status(IStatus.ERROR, "com.velrator.cdt.dsf.gdb", //$NON-NLS-1$
	                "An exception occurred during breakpoint problem marker notification.", exception)); //$NON-NLS-1$
	    }

	    @Override
	    public void run() throws Exception {
	        // A type other than ADDED or REMOVED calls nothing.
	        switch (fType) {
	        case ADDED:
	            fListener.breakpointProblemMarkerAdded(fBreakpoint);
	            break;
	        case REMOVED:
	            fListener.breakpointProblemMarkerRemoved(fBreakpoint);
	        }
	    }

	    /**
	     * The fields are set just before each SafeRunner.run and cleared after the loop, so the
	     * notifier holds no listener or info once notify returns.
	     */
	    public void notify(BreakpointErrorInfo bei, int update) {
	        fType = update;
	        for (IBreakpointProblemMarkerListener iBreakpointListener : fProblemMarkerListeners) {
	            fListener = iBreakpointListener;
	            fBreakpoint = bei;
	            SafeRunner.run(this);
	        }
	        fListener = null;
	        fBreakpoint = null;
	    }
	}

	/**
	 * Only supported breakpoints are handled. A CoreException while looking up the restriction
	 * extension is logged, and the breakpoint is then added by neither path.
	 */
	@Override
	public void breakpointAdded(IBreakpoint breakpoint, MIBreakpoint miBpt) {
	    if (supportsBreakpoint(breakpoint)) {
	        try {
	            ICBreakpoint cBreakpoint = (ICBreakpoint) breakpoint;

	            ICBreakpointRestrict restrictedExtension = getRestrictedFilterExtension(cBreakpoint);
	            addRestrictdOrRegularBreakpoint(restrictedExtension, cBreakpoint, miBpt); 
	        } catch(CoreException e) {
	            Activator.logException("Error getting restricted breakpoint filter", e); //$NON-NLS-1$
	        }
	    }
	}

	/**
	 * Takes the restricted path only when an extension exists, reports isRestricted, and the
	 * reflective prerequisite check passes. That check returns true or throws
	 * NoSuchMethodException; the exception is logged and the breakpoint is added the regular way.
	 */
	private void addRestrictdOrRegularBreakpoint(ICBreakpointRestrict restrictedExtension, ICBreakpoint cBreakpoint, MIBreakpoint miBpt) {
	    try {
	        if ( restrictedExtension != null && restrictedExtension.isRestricted()
	                && isRestrictedBreakpointPrerequisiteFulfilled() ) {
	            breakpointAddedRestricted(cBreakpoint, restrictedExtension);
	        } else {
	            super.breakpointAdded(cBreakpoint, miBpt);
	        }
	    } catch (NoSuchMethodException e) {
	        Activator.logException("Error restricting breakpoint filter. Continuing without restricted filter", e); //$NON-NLS-1$
	        super.breakpointAdded(cBreakpoint, miBpt);
	    }
	}

	/**
	 * Returns null when the breakpoint has no extension for RESTRICTED_GDB_DEBUG_MODEL_ID.
	 */
	protected @Nullable ICBreakpointRestrict getRestrictedFilterExtension(ICBreakpoint bp) throws CoreException {
        @SuppressWarnings("null") @Nullable ICBreakpointRestrict restriction = bp.getExtension(RESTRICTED_GDB_DEBUG_MODEL_ID,
                                                                                                   ICBreakpointRestrict.class);
        return restriction;
    }

    /**
     * Reads the marker attributes on the calling thread, then continues on the DSF executor. It
     * asks for the processes being debugged and sets each one's container as a target filter, plus
     * any thread filter. It then installs the breakpoint on every target that the filters do not
     * entirely exclude. A failed process query skips the filter setup, but the install loop still
     * runs.
     */
    protected void breakpointAddedRestricted(final ICBreakpoint breakpoint, ICBreakpointRestrict restrictedExtension ) {
        try {
            final Map<String, Object> attrs = breakpoint.getMarker().getAttributes();

            getExecutor().execute(new DsfRunnable() {

                @Override
                public void run() {
                    fProcesses.getProcessesBeingDebugged(fConnection.getContext(), new ImmediateDataRequestMonitor<IDMContext[]>() {
                        @Override
                        protected void handleCompleted() {
                            if (isSuccess()) {
                                try {
                                    for (IDMContext dmc : getData()) {
                                        IContainerDMContext containerDmc = DMContexts.getAncestorOfType(dmc, IContainerDMContext.class);
                                        assert containerDmc != null;

                                        restrictedExtension.setTargetFilter(containerDmc);

                                        checkAndApplyThreadRestriction(restrictedExtension, containerDmc, attrs);
                                    }
                                } catch (CoreException e) {
                                    Activator.logException("Error setting breakpoint filter", e); //$NON-NLS-1$
                                }
                            }

                            // Has a null parent, so the combined result of the installations is
                            // only logged, and only when it is an error.
                            CountingRequestMonitor countingRm = new CountingRequestMonitor(ReBreakpointErrorManager_7_2.this.getExecutor(), null) {

                                @Override
                                protected void handleCompleted() {
                                    if(getStatus().getSeverity() == IStatus.ERROR) {
                                        Activator.logStatus(getStatus());
                                    }
                                }
                            };

                            // One count per known target. Example: with two targets where one is
                            // entirely filtered, that one counts down at once and the other counts
                            // down when its installBreakpoint completes; handleCompleted then runs
                            // after both.
                            countingRm.setDoneCount(getPlatformToAttributesMaps().size());
                            for (final IBreakpoints.IBreakpointsTargetDMContext dmc : getPlatformToAttributesMaps().keySet()) {
                                boolean filtered = isBreakpointEntirelyFiltered(dmc, breakpoint);
                                if(!filtered) {
                                    // The debugger path is resolved into attrs first; installation
                                    // starts only if that succeeds, and it reports to countingRm.
                                    determineDebuggerPath(dmc, attrs, new RequestMonitor(ReBreakpointErrorManager_7_2.this.getExecutor(), countingRm) {
                                        @Override
                                        protected void handleSuccess() {
                                            installBreakpoint(dmc, breakpoint, attrs, countingRm);
                                        }
                                    });                                                                
                                }
                                else {
                                    countingRm.done();
                                }
                            }
                        }

                        // Applies only when the extension asks for a thread restriction. Threads
                        // come from the current UI selection, and only MI execution contexts
                        // contribute ids to the set stored in attrs. Example: a selected frame in
                        // thread "2" of this container gives one thread filter and the set {"2"};
                        // a selection in another container gives an empty array and an empty set.
                        private void checkAndApplyThreadRestriction(ICBreakpointRestrict restrictedExtension,
                                IContainerDMContext containerDmc, final Map<String, Object> attrs)
                                throws CoreException {
                            if ( restrictedExtension.isRestrictedThread() ) {
                                IExecutionDMContext[] threads = getSelectedThreads(containerDmc);
                                restrictedExtension.setThreadFilters(threads);
                                Set<String> threadIds = new HashSet<String>();
                                for (IExecutionDMContext thread : threads) {
                                    if (thread instanceof IMIExecutionDMContext) {
                                        threadIds.add(((IMIExecutionDMContext) thread).getThreadId());
                                    }
                                }
                                attrs.put(ATTR_THREAD_FILTER, threadIds);
                            }
                        }
                    });
                }
            });

        } catch (CoreException e) {
            Activator.logException("Error getting breakpoint marker attributes", e);
        }                
    }    

    /**
     * Uses the current UI debug context. A frame maps to its MI thread ancestor and an MI thread
     * context is used directly. No selection, a selection in another container, or any other
     * context type gives an empty array.
     */
    private IExecutionDMContext[] getSelectedThreads(IContainerDMContext containerDmc) {
        final IAdaptable selectedContext = DebugUITools.getDebugContext();
        if (selectedContext == null) {
            return new IExecutionDMContext[0];
        }

        IDMContext dmc = selectedContext.getAdapter(IDMContext.class);
        IContainerDMContext selectedContainer = DMContexts.getAncestorOfType(dmc, IContainerDMContext.class);
        if(containerDmc.equals(selectedContainer)) {
            IMIExecutionDMContext threadDmc = null;
            if ( dmc instanceof IFrameDMContext ) {
                threadDmc = DMContexts.getAncestorOfType(dmc, IMIExecutionDMContext.class);
            }
            else if ( dmc instanceof IMIExecutionDMContext ) {
                threadDmc = (IMIExecutionDMContext) dmc;
            }

            if(threadDmc != null) {
                return new IExecutionDMContext[] {threadDmc};
            }
        }
        return new IExecutionDMContext[0];
    }

    /**
     * Returns true when no target filter matches, when there are no target filters, or when
     * reading the filters throws. Example: with filters P1 having threads [] and P2 having null
     * threads, a target under P2 is not filtered, but a target under P1 only is, because its
     * thread array is empty.
     */
    protected boolean isBreakpointEntirelyFiltered(IBreakpointsTargetDMContext bpTargetDmc, ICBreakpoint breakpoint) {        
        try {
            final IContainerDMContext[] procTargets = getFilterExtension(breakpoint).getTargetFilters();            
            for(IContainerDMContext procDmc : procTargets) {
                // Not filtered if a matching target has no thread filter or a non-empty one.
                final IExecutionDMContext[] threads = getFilterExtension(breakpoint).getThreadFilters(procDmc);
                if(threads != null) {                        
                    if(threads.length != 0) {
                        if(procDmc.equals(bpTargetDmc) || DMContexts.isAncestorOf(procDmc, bpTargetDmc)) {    
                            return false;
                        }
                    }
                } 
                else if(procDmc.equals(bpTargetDmc) || DMContexts.isAncestorOf(procDmc, bpTargetDmc)) {    
                    return false;
                }
            }
            return true;
        }
        catch (CoreException e) {
            Activator.logException("Error getting restricted breakpoint filter", e);
        }
        return true;
    }

    /**
     * getDeclaredMethod throws instead of returning null, so this method returns true or throws
     * NoSuchMethodException.
     */
    private boolean isRestrictedBreakpointPrerequisiteFulfilled() throws NoSuchMethodException {
        if (getDeclaredMethodDetermineDebuggerPath() != null && 
                getDeclaredMethodInstallBreakpoint() != null) {
            return true;
        }
        return false;
    }

    /**
     * getDeclaredMethod finds a method declared on MIBreakpointsManager itself regardless of its
     * access modifier, but only with exactly these parameter types.
     */
    private java.lang.reflect.Method getDeclaredMethodDetermineDebuggerPath() throws NoSuchMethodException {
        Method retVal = null;
        String methodName = "determineDebuggerPath"; 
        retVal = MIBreakpointsManager.class.getDeclaredMethod(
                methodName, 
                IBreakpointsTargetDMContext.class, 
                Map.class,
                RequestMonitor.class);
        return retVal;
    }

    private java.lang.reflect.Method getDeclaredMethodInstallBreakpoint() throws NoSuchMethodException {
        Method retVal = null;
        String methodName = "installBreakpoint"; 
        retVal = MIBreakpointsManager.class.getDeclaredMethod(
                methodName, 
                IBreakpointsTargetDMContext.class, 
                ICBreakpoint.class,
                Map.class,
                RequestMonitor.class);
        return retVal;
    }

    /**
     * Invokes MIBreakpointsManager's declared method on this instance, which is valid because this
     * class extends it, after setAccessible lifts the access check. Reflective failures, including
     * exceptions thrown inside the method and wrapped in InvocationTargetException, are only
     * logged.
     */
    private void determineDebuggerPath(IBreakpointsTargetDMContext dmc, Map<String, Object> attributes, RequestMonitor rm) {
        try {
            ReBreakpointErrorManager_7_2 manager = this;
            Method privateMethod = getDeclaredMethodDetermineDebuggerPath();
            privateMethod.setAccessible(true);
            privateMethod.invoke(manager, dmc, attributes, rm);
        } catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            Activator.logException(e);
        } 
    }

    /**
     * Works the same way as determineDebuggerPath, for MIBreakpointsManager's installBreakpoint
     * with the breakpoint and its attributes. Reflective failures are only logged.
     */
    private void installBreakpoint(IBreakpointsTargetDMContext dmc, ICBreakpoint breakpoint, Map<String, Object> attributes, RequestMonitor rm) {
        try {
            ReBreakpointErrorManager_7_2 manager = this;
            Method privateMethod = getDeclaredMethodInstallBreakpoint();
            privateMethod.setAccessible(true);
            privateMethod.invoke(manager, dmc, breakpoint, attributes, rm);
        } catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            Activator.logException(e);
        } 
    }
}
