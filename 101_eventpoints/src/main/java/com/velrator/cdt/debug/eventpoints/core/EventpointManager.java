/*
 * Keeps one debug session's eventpoints model in step with the target's eventpoint hardware and
 * with workspace markers. When the service becomes available, it takes the project from the launch
 * configuration, builds a model, queries combination support and timers in a job, and resolves
 * labels and source lines to addresses. updateLabels is the central path: it gathers every label
 * in the model, evaluates each through GDB, refreshes markers and stores the addresses in the
 * model. With redownload set it then calls saveEventsToTarget, which groups enabled combinations
 * by action, sends them and reads channel numbers back. Model edits reported through the listener
 * methods start another update and download.
 */
package com.velrator.cdt.debug.eventpoints.core;

import com.velrator.cdt.debug.adm.Address;
import com.velrator.cdt.debug.adm.EventEOFException;
import com.velrator.cdt.debug.adm.EventSetException;
import com.velrator.cdt.debug.adm.IAddress;
import com.velrator.cdt.debug.adm.IAnalysis;
import com.velrator.cdt.debug.adm.IEvent;
import com.velrator.cdt.debug.adm.IEventCombination;
import com.velrator.cdt.debug.adm.IEventCombination.EventActionType;
import com.velrator.cdt.debug.adm.IEventCombination.EventFunctionType;
import com.velrator.cdt.debug.adm.IEventGroup;
import com.velrator.cdt.debug.adm.IEventGroup.EventGroupType;
import com.velrator.cdt.debug.adm.IEventpoint;
import com.velrator.cdt.debug.adm.IEventpoint.VectorCatchType;
import com.velrator.cdt.debug.adm.IExternalTrigger;
import com.velrator.cdt.debug.adm.ITimerDetails;
import com.velrator.cdt.debug.adm.NotReadyException;
import com.velrator.cdt.debug.adm.NotSupportedException;
import com.velrator.cdt.debug.adm.TargetTimeoutException;
import com.velrator.cdt.debug.adm.eventpoints.EventCombinationSupportInfo;
import com.velrator.cdt.debug.adm.services.AdmContexts;
import com.velrator.cdt.debug.adm.services.IAdmAnalysisService;
import com.velrator.cdt.debug.adm.services.IAdmAnalysisService.IAdmAnalysisContext;
import com.velrator.cdt.debug.adm.services.IAdmEventpointsService;
import com.velrator.cdt.debug.adm.services.IAdmEventpointsService.IAdmEventpointsContext;
import com.velrator.cdt.debug.adm.services.IAdmTargetService;
import com.velrator.cdt.debug.adm.services.ICurrentConsumptionSetting;
import com.velrator.cdt.debug.adm.services.ICurrentConsumptionSetting.TriggerSettingStatus;
import com.velrator.cdt.debug.eventpoints.EventpointsMessages;
import com.velrator.cdt.debug.eventpoints.EventpointsPlugin;
import com.velrator.cdt.debug.eventpoints.dialog.EventpointTraceDialog;
import com.velrator.cdt.debug.eventpoints.model.AbstractEventpointNotifier;
import com.velrator.cdt.debug.eventpoints.model.AddressLocation;
import com.velrator.cdt.debug.eventpoints.model.EventpointAddress;
import com.velrator.cdt.debug.eventpoints.model.EventpointCombination;
import com.velrator.cdt.debug.eventpoints.model.EventpointEvent;
import com.velrator.cdt.debug.eventpoints.model.EventpointGroup;
import com.velrator.cdt.debug.eventpoints.model.EventpointSourceLine;
import com.velrator.cdt.debug.eventpoints.model.EventpointsModel;
import com.velrator.cdt.debug.eventpoints.model.SourceLineLocation;
import com.velrator.cdt.debug.eventpoints.utils.EventpointUtils;
import com.velrator.cdt.dsf.gdb.service.DebugDataService;
import com.velrator.cdt.dsf.gdb.service.IDebugDataService;
import com.velrator.cdt.dsf.gdb.service.IInfoLineAddressService;
import com.velrator.cdt.dsf.gdb.service.IReverseLookup;
import com.velrator.cdt.dsf.gdb.service.ITargetGroupDownloadDoneDMEvent;
import com.velrator.cdt.dsf.gdb.service.command.CLIInfoLineAddress;
import com.velrator.cdt.dsf.gdb.service.command.CLIInfoLineAddressInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;

import org.eclipse.cdt.core.IBinaryParser.ISymbol;
import org.eclipse.cdt.debug.core.CDebugUtils;
import org.eclipse.cdt.dsf.concurrent.CountingRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.DsfExecutor;
import org.eclipse.cdt.dsf.concurrent.DsfRunnable;
import org.eclipse.cdt.dsf.concurrent.ImmediateExecutor;
import org.eclipse.cdt.dsf.concurrent.Query;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.concurrent.Sequence;
import org.eclipse.cdt.dsf.concurrent.Sequence.Step;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.mi.service.IMIRunControl;
import org.eclipse.cdt.dsf.mi.service.command.commands.MIDataEvaluateExpression;
import org.eclipse.cdt.dsf.mi.service.command.output.MIDataEvaluateExpressionInfo;
import org.eclipse.cdt.dsf.service.DsfServiceEventHandler;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.internal.core.resources.ResourceLookup;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.texteditor.MarkerUtilities;

/**
 * Class to handle the updates of eventpoints
 */

class EventpointManager extends AbstractEventpointNotifier implements Observer, IEventpointListener, IEventpointManager {

	/** The command control connection. */
    private ICommandControlService fConnection;
    
    /** The run control. */
    private IMIRunControl fRunControl;
    
    /** The f analysis service. */
    private IAdmAnalysisService fAnalysisService;
    
    /** The f reverse lookup. */
    private IReverseLookup fReverseLookup;
    
    /** The f eventpoints service. */
    private IAdmEventpointsService fEventpointsService;
    
    /** The current model. */
    private EventpointsModel currentModel;
    
    /** The active project. */
    private IProject activeProject;
    
    /** The session id. */
    private final String fSessionId;
    
    /** The tracker. */
    private DsfServicesTracker tracker;
    
    /** The address map. */
    private HashMap<String, Long> addressMap;
    
    /** The setting external trigger for break result. */
    private boolean settingExternalTriggerForBreakResult;
    
    /** The external trigger setting status. */
    private ICurrentConsumptionSetting.TriggerSettingStatus externalTriggerSettingStatus;
    
	/**
	 * Name of the project taken from the launch configuration; do_OnAdmConnect sets it together
	 * with activeProject and clears both when the launch gives no project name.
	 */
	private String currentProject=null;

	/** The set attr log error. */
	private static final String SET_ATTR_LOG_ERROR = "Cannot set attributes for marker";
	
	/** The limit string taken. */
	private static final int LIMIT_STRING_TAKEN = 0x2;
	
    /** The workspace model. */
    private static EventpointsModel workspaceModel;
    
    /** The checked for feature supported. */
    private boolean checkedForFeatureSupported;

	/**
	 * Returns the model built on the last connect. It is null before any connect and after a
	 * connect whose launch configuration gave no project name.
	 */
	@Override
	public EventpointsModel getModel() {
		return currentModel;
	}
    
    /**
     * Gets the active project.
     *
     * @return the active project
     */
    @Override
    public IProject getActiveProject() {
    	
    	// Set from the launch configuration's project attribute in do_OnAdmConnect; null when that
    	// attribute is empty.
    	return activeProject;
    }
    
	/** The update labels recursion check. */
	private int updateLabels_RecursionCheck=0;
	
	/** The debug data service. */
	protected DebugDataService debugDataService;

    /**
     * Resolves each string in addrList to a numeric address and completes monitorUpdateAddr with
     * the shared addressMap once every entry has answered. Source locations go through the reverse
     * lookup's line start address, and anything else is evaluated as a GDB expression. The
     * counting monitor is armed with addrList.size(), so each branch, including the parse failure
     * path, must count down exactly once or the caller's monitor never completes.
     */
    @Override
	public void queryAddressValue(final List<String> addrList, final DataRequestMonitor<HashMap<String, Long>> monitorUpdateAddr) {

		DsfSession session = DsfSession.getSession(getSession().getId());
		
		final IReverseLookup rLookup = fReverseLookup;

		// handleCompleted is overridden so that the result handed on is always the shared map,
		// filled by the per-address callbacks, whatever status the child lookups reported.
		final CountingRequestMonitor countRm = new CountingRequestMonitor(session.getExecutor(), monitorUpdateAddr) {
			@Override
			protected void handleCompleted() {
				monitorUpdateAddr.done(addressMap);
			}
		};
		// Set before the loop starts; each completed lookup below counts one down.
		countRm.setDoneCount(addrList.size());

        for (final String addr : addrList) {
            // Is this a source location ?
        	if (EventpointUtils.isGdbSourceLocation(addr)) {
                try {
                    // parse can throw; the catch below still counts this entry down so the monitor
                    // can finish.
                    SourceLineLocation sourceLoc = SourceLineLocation.parse(addr);
                    rLookup.getLineStartAddress(sourceLoc.getSourceFile(), sourceLoc.getLineNumber(),
                            new DataRequestMonitor<String>(session.getExecutor(), monitorUpdateAddr) {
                                        @Override
                                        public void handleCompleted() {
		                            // addressMap is also cleared and read by updateLabels and
		                            // setSourceLineEps, so every write takes its lock.
		                            synchronized(addressMap) {
		                                updateAddressMap(addr, getData());
		                            }
                                    countRm.done();
                                }
                            });
                } catch (Exception ex) {
                	countRm.done();
                    EventpointsPlugin.logError("Error fetching source line address", ex);
                }
            } else {
                // Wrapping the label in parentheses makes GDB evaluate the whole label text as a
                // single expression.
                fConnection.queueCommand(new MIDataEvaluateExpression(fConnection.getContext(), "(" + addr + ")"),
                            new DataRequestMonitor<MIDataEvaluateExpressionInfo>(session.getExecutor(), monitorUpdateAddr) {
                                protected void handleCompleted() {
		                    synchronized(addressMap) {
		                        MIDataEvaluateExpressionInfo info = getData();
		                        if (info != null && info.getValue() != null) {
		                            // GDB can print more text after the value; split with a limit
		                            // of 2 keeps only the first token, so a value such as "0x1000
		                            // extra" yields "0x1000".
		                            String address = getData().getValue().trim().split(" ", LIMIT_STRING_TAKEN)[0];
									updateAddressMap(addr, address);
		                        }
		                    }
                                    // Counted down even when GDB returned no value, which leaves
                                    // that label absent from the map.
                                    countRm.done();
                                }
                            });
            }
        }
    }

	/**
	 * Gets the session.
	 *
	 * @return the session
	 */
	DsfSession getSession() {
		// Looks the session up by its stored id on every call, so it returns null once the session
		// has ended; most methods here use that null as the test for whether debugging is active.
		return DsfSession.getSession(fSessionId);
	}

	/**
	 * Handle event.
	 *
	 * @param event the event
	 */
	@DsfServiceEventHandler
	public void handleEvent(IAdmEventpointsService.IAdmEventpointsServiceAvailableEvent event) {
	    // The service became available, so the model is rebuilt and the target is queried again.
	    do_OnAdmConnect(getSession());
	}

	/**
	 * Handle event.
	 *
	 * @param event the event
	 */
	@DsfServiceEventHandler
	public void handleEvent(IAdmEventpointsService.IAdmEventpointsServiceNotAvailableEvent event) {
	    // Clears channel numbers and errors but keeps the model, so eventpoints stay in place
	    // until the next connect.
	    do_OnAdmDisconnect();
	}
	
	/**
	 * Handle event.
	 *
	 * @param downloadEvent the download event
	 */
	@DsfServiceEventHandler
	public void handleEvent(final ITargetGroupDownloadDoneDMEvent downloadEvent)
	{
			// After a program download, labels are resolved again and the eventpoints are sent to
			// the target, because addresses can differ in the new image; symbol data is then
			// reloaded for isValidSymbol.
			reloadSourceLineEps(true);//update and download
			reLoadSymbolTable();
	}
		
	/**
	 * Instantiates a new eventpoint manager.
	 *
	 * @param session the session
	 * @param connection the connection
	 * @param runControl the run control
	 * @param reverseLookup the reverse lookup
	 * @param eventpoints the eventpoints
	 * @param analysis the analysis
	 */
	EventpointManager(DsfSession session, ICommandControlService connection,
						IMIRunControl runControl, IReverseLookup reverseLookup, 
						IAdmEventpointsService eventpoints, IAdmAnalysisService analysis) {

		// Only the id is kept; the session itself is fetched again through getSession whenever it
		// is needed.
		fSessionId = session.getId();
		// Created before do_OnAdmConnect below, whose job and executor tasks read and fill it.
		addressMap = new HashMap<String, Long>();
		fConnection = connection;
		fRunControl = runControl;
		fReverseLookup = reverseLookup;
		fAnalysisService = analysis;
		fEventpointsService = eventpoints;
		   

		// Runs the same setup as the availability event, so the model and the target queries start
		// as soon as the manager exists.
		if(session != null)
		{
		    do_OnAdmConnect(session);
		}
	}
	
	/**
     * Load eventpoints stored in the workspace.
     */
    private synchronized void loadWorkspaceEventpoints()
    {
        // The file lives in the plugin's state location; saveWorkspaceEventpoints rebuilds the
        // same path, so both must change together.
        IPath workspaceFile = EventpointsPlugin.getStateLocation();
        workspaceFile = workspaceFile.addTrailingSeparator().append("eventpoints.xml"); //$NON-NLS-1$

        // The model is built from the file path with this manager as its owner, and it becomes the
        // static workspaceModel shared by every manager instance.
        EventpointsModel model = new EventpointsModel(workspaceFile, this);
        workspaceModel = model;
    }

    /**
     * Save eventpoints to the workspace.
     */
    private void saveWorkspaceEventpoints()
    {
        // Nothing is written until getWorkspaceSavedModel has loaded the static model at least
        // once.
        if (workspaceModel != null) {
            IPath workspaceFile = EventpointsPlugin.getStateLocation();
            workspaceFile = workspaceFile.addTrailingSeparator().append("eventpoints.xml"); //$NON-NLS-1$

            workspaceModel.saveToFile(workspaceFile);
        }
    }

    /**
     * Get which eventpoints have been stored in the workspace (by last shutdown)
     *
     * @return the workspace saved model
     */
    @Override
	public synchronized EventpointsModel getWorkspaceSavedModel()
    {
        // Loaded on the first request and reused for every request after that.
        if (workspaceModel == null) {
            loadWorkspaceEventpoints();
        }

        return workspaceModel;
    }


	
	private void updateAndDownload()
	{
		// updateLabels increments the counter when redownload is set and decrements it after
		// saving, so it is normally zero or small; values outside 0 to 19 are only reported, not
		// corrected.
		if (updateLabels_RecursionCheck >=20 || updateLabels_RecursionCheck < 0)
		{
			System.err.println("EventpointManager::updateAndDownload() updateLabels_RecursionCheck out of range: " + updateLabels_RecursionCheck);
			
		}
		
		// A nonzero counter means a redownloading update is still in flight, so this request is
		// dropped rather than queued behind it.
		if (updateLabels_RecursionCheck==0)
		{
			if (getSession()!=null)
				// will do downloadAfterUpdate
				updateLabels(getSession().getId(),true);
		}
	  
	  
	}


	
	/**
	 * Saves the current eventpoints to the target and then reads them back.
	 */
	private IStatus saveEventsToTarget() {
		IStatus state = Status.OK_STATUS;

		if (getSession() != null) {
			// Three groups are built by action: trace, performance timer and break. Combinations
			// with any other action type fall into the break group.
			EventpointGroup traceGroup = new EventpointGroup(EventGroupType.EG_TRACE);
			EventpointGroup bpGroup = new EventpointGroup(EventGroupType.EG_BREAK);
			EventpointGroup timerGroup = new EventpointGroup(EventGroupType.EG_PERFORMANCE);

			// The model is locked while constraints are enforced and enabled copies are taken, so
			// no edit can land between those two steps.
			synchronized (currentModel) {
				// When enforcing the constraints changed the model, the user is warned on the UI
				// thread; asyncExec keeps this job thread from waiting on the display.
				if (currentModel.enforceEventpointConstraints()) {
					Display.getDefault().asyncExec(new Runnable() {
						
						@Override
						public void run() {
							MessageDialog.openWarning(Display.getDefault().getActiveShell(), EventpointsMessages.EventpointsMessages_disabledBeforeApplyTitle, EventpointsMessages.EventpointsMessages_disabledBeforeApplyText);
						}
					});
				}
				// Build event group
				for (IEventCombination combi : currentModel.getCurrentEventCombis()) {
					// A null copy is skipped, so nothing is sent for that combination.
					EventpointCombination enabledCombi = ((EventpointCombination) combi).copyEnabled();
					if (enabledCombi != null) {
						switch (enabledCombi.getEventActionType()) {
						case TraceStart:
						case TraceStop:
						case TraceRecord:
							traceGroup.add(enabledCombi);
							break;
							
						case PerfEvMatch:
						case PerfStart:
						case PerfStop:
							timerGroup.add(enabledCombi);
							break;
							
						default:
							bpGroup.add(enabledCombi);
							break;
						}
					}
				}
			}

			// The interface is fetched outside the model lock. groupList receives only non-empty
			// groups, in trace, break and performance order.
			IEventpoint ep = getEventpoint();
			List<IEventGroup> groupList = new ArrayList<IEventGroup>();
			if (traceGroup.size() > 0)
			{
				groupList.add(traceGroup);
			}
			
			if (bpGroup.size() > 0)
			{
				groupList.add(bpGroup);
			}
			
			if (timerGroup.size() > 0)
			{
				groupList.add(timerGroup);
			}
			
			// If no eventpoints have been defined generate an empty group to clear BPs etc
			if (groupList.size() == 0)
			{
				groupList.add(new EventpointGroup(EventGroupType.EG_ALL));
			}	
			boolean success = true;
			try {
				
				// Saves from different threads are serialized on the interface object, so their
				// addEvents calls cannot interleave.
				synchronized (ep) {
					ep.addEvents(groupList);
				}
			} catch (NotReadyException e) {
				// Each failure becomes an error status for the calling job, and the read-back
				// below still runs.
				state = new Status(IStatus.ERROR, "com.velrator.cdt.debug.eventpoints", "NotReadyException while setting eventpoints", e);
			} catch (TargetTimeoutException e) {
				state = new Status(IStatus.ERROR, "com.velrator.cdt.debug.eventpoints", "Timeout while setting eventpoints", e);
			} catch (EventSetException e) {
				state = new Status(IStatus.ERROR, "com.velrator.cdt.debug.eventpoints", "Error setting eventpoints", e);
			} catch (Exception e) {
				state = new Status(IStatus.ERROR, "com.velrator.cdt.debug.eventpoints", "Unknown error setting eventpoints", e);
			}

			if (!success) {
				state = new Status(IStatus.ERROR, "com.velrator.cdt.debug.eventpoints", "Unknown error setting eventpoints");
			}
			// Runs even after a failure, so the model's channel numbers and errors reflect what
			// the target holds after the attempt.
			readFromTarget(); // sync list from target
		}
		return state;
	}
	/**
	 * Runs saveEventsToTarget in a background system job, and does nothing when there is no
	 * session or no eventpoints interface.
	 */
	private void saveToTarget(){
	
		if (getSession()!=null && getEventpoint()!=null)
		{
			Job saveJob = new Job("Setting Eventpoints")
			{
				@Override
				protected IStatus run(final IProgressMonitor monitor)
				{
					IStatus state = Status.OK_STATUS;
					monitor.beginTask("Setting Eventpoints", IProgressMonitor.UNKNOWN);

					state = saveEventsToTarget();
					
					monitor.done();
					return state;
				}
			};
			saveJob.setPriority(Job.SHORT);
			saveJob.setUser(false);
			saveJob.schedule();
		}
	}
	
	/* (non-Javadoc)
	 * @see com.velrator.cdt.debug.eventpoints.core.IEventpointManager#updateAndApplyToTarget()
	 */
	@Override
	public void updateAndApplyToTarget()
	{
		// The job only starts the sequence. updateLabels resolves addresses and, with redownload
		// true, sends the eventpoints itself later on the executor, so the job's status covers
		// only errors raised while starting it.
		if (getSession()!=null)
		{
			Job saveJob = new Job("Setting Eventpoints")
			{
				@Override
				protected IStatus run(final IProgressMonitor monitor)
				{
					IStatus state = Status.OK_STATUS;
					monitor.beginTask("Setting Eventpoints", IProgressMonitor.UNKNOWN);

					try
					{
						// Update any dynamic addresses
						updateLabels(getSession().getId(), true);
					}
					catch (Exception ex)
					{
						state = new Status(IStatus.ERROR, "com.velrator.cdt.debug.eventpoints", "Error while updating label addresses", ex);
					}

					monitor.done();
					return state;
				}
			};
			saveJob.setPriority(Job.SHORT);
			saveJob.setUser(false);
			saveJob.schedule();
		}
	}

	/**
	 * Read current eventpoints from target.
	 */
	private void readFromTarget()
	{
		if (getSession()!=null)
		{

			Job readFromTargetJob = new Job("Fetching Eventpoints")
			{
				@Override
				protected IStatus run(final IProgressMonitor monitor)
				{
					IStatus state = Status.OK_STATUS;
					monitor.beginTask("Fetching Eventpoints", IProgressMonitor.UNKNOWN);

					IEventpoint ep = getEventpoint();
					if (ep == null)
					{
						monitor.done();
						return state;
					}
					monitor.beginTask("Fetching Eventpoints", 2);
					monitor.subTask("Fetching Eventpoints from target");

					List<IEventGroup> loadedGroups = null;

					// Request all groups, passing one dummy combination
					List<IEventGroup> groupList = new ArrayList<IEventGroup>();
					// The request is one EG_ALL group holding a blank combination; whatever groups
					// getEvents returns are processed below.
					groupList.add(new EventpointGroup(EventGroupType.EG_ALL));
					EventpointCombination dummyCombi = new EventpointCombination();
					groupList.get(0).add(dummyCombi);
					try
					{
						// A NotSupportedException leaves loadedGroups null, and processing goes on
						// with an empty map. A not-ready or timeout failure ends the job with the
						// model untouched.
						loadedGroups = ep.getEvents(groupList);
					}
					catch (NotSupportedException e)
					{
						e.printStackTrace();
					}
					catch (NotReadyException e)
					{
						e.printStackTrace();
						monitor.done();
						return state;
					}
					catch (TargetTimeoutException e)
					{
						e.printStackTrace();
						monitor.done();
						return state;
					}

					monitor.worked(1);
					monitor.subTask("Processing Eventpoints");

					// Create an event map
					HashMap<UUID, IEvent> eventMap = new HashMap<UUID, IEvent>();
					// Events are matched back to the model by the UUID stored in each event's
					// comment. Events with an empty comment are skipped, and comments that do not
					// parse are logged and ignored.
					if (loadedGroups != null)
					{
						UUID uid;
						for (IEventGroup eventGroup : loadedGroups)
						{
							for (IEventCombination combi : eventGroup)
							{
								for (IEvent ev : combi)
								{
									try
									{
										if (!ev.getComment().isEmpty())
										{
											uid = UUID.fromString(ev.getComment());
											eventMap.put(uid, ev);
										}
									}
									catch (Exception ex)
									{
										EventpointsPlugin.logError("Error parsing eventpoint return values");
									}
								}
							}
						}
					}
	
					// update markers and channel numbers
					currentModel.updateChannelNumbersAndError(eventMap);
					// Listeners are told of the change only after the model has taken the new
					// channel numbers and errors.
					notifyEventpointListeners_EventpointChanged();

					monitor.done();

					return state;
				}
			};

			readFromTargetJob.schedule();
		}
		
	}
	
	/**
	 * Handle the initialisation of the ADM
	 */
	private void do_OnAdmConnect(DsfSession session) {
		try {
			String projectName = "";
			// The project comes from the launch's CDT project attribute; a missing attribute gives
			// an empty name.
			ILaunch launch = session.getModelAdapter(ILaunch.class);
			ILaunchConfiguration config = launch.getLaunchConfiguration();

			try {
				projectName = config.getAttribute("org.eclipse.cdt.launch.PROJECT_ATTR", "");
			} catch (CoreException e) {
				EventpointsPlugin.logError("Unable to get project name for session " + session.getId());
			}
			
			// The listener is removed from the old model before that model is replaced, so edits
			// to a discarded model no longer reach this manager.
			if (currentModel != null) {
				currentModel.removeEventpointListener(this);
			}
			
			// With no project, the model is cleared and the method returns early. That return
			// skips the target queries and also the symbol reload at the end of the method.
			if (projectName.isEmpty() ) {
			    activeProject = null;
			    currentProject = null;
	            currentModel = null;

	            return;
			} 
			
            activeProject = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
            currentProject = projectName;

			// A fresh model is built for the project with this manager registered as its listener,
			// and then listeners are told that the model object changed.
			currentModel = new EventpointsModel(activeProject, this);    
			currentModel.addEventpointListener(this);
			
			
			notifyEventpointListeners_DMChanged(currentModel);
			
			
			// The target capability queries run in a job, so the caller's thread does not wait on
			// the target.
			Job targetInfoJob = new Job(EventpointsMessages.EventpointsManager_targetInfoJobName) {
		        @Override
        		protected IStatus run(IProgressMonitor monitor) {
		
			if (getEventpoint() != null) {
					try {
						// Support info and timers are queried once per connection;
						// do_OnAdmDisconnect clears the flag, so the next connect queries them
						// again.
						if (!checkedForFeatureSupported) {
							synchronized(currentModel) {
								// Locking the model keeps a concurrent save from reading it while
								// it is only partly updated.
								queryCombiSupportInfo(currentModel);
							}
							
							notifyEventpointListeners_EventpointChanged();
							IAnalysis analysis = getAnalysis();
							// The timer list is rebuilt for indices 0 to timerCount - 1; a count
							// of 0 leaves the model with no timers.
							int timerCount =analysis.getPerformanceTimerCount();
							currentModel.getTimers().clear();

							for ( int timerIndex=0 ; timerIndex< timerCount ; timerIndex++)
							{
								ITimerDetails timerDetails = analysis.getPerformanceTimerModes(timerIndex);
								// Don't add the basic "Run-Break" timer to the model
								if(!timerDetails.getTimerID().equals("Run-Break"))
								{
									currentModel.addTimer(timerDetails);
								}
							}
							// Set only when every query above has succeeded; an exception leaves
							// it false, so the next connect tries again.
							checkedForFeatureSupported = true;
						}
				        }catch (NotSupportedException| NotReadyException | TargetTimeoutException | EventEOFException e) {
				            EventpointsPlugin.logError("Error updating target info", e);
				        }
			} else {
				EventpointsPlugin.logError("Eventpoints is null");
			}
                      return Status.OK_STATUS;

                }
            };

            targetInfoJob.schedule();
			
	
			// Address resolution runs on the session executor, where DSF services are called. Both
			// reloads end in updateLabels without redownload.
			session.getExecutor().execute(new DsfRunnable() {
				@Override
				public void run() {
		
					if (fReverseLookup != null) {
						EventpointManager.this.reloadSourceLineEps();
						EventpointManager.this.reloadAddressEps();
					} else {
						EventpointsPlugin.logError("IReverseLookup does not exist for the current session");
					}
	
				}

			});	
			
		} catch (Exception e) {
			e.printStackTrace();
			EventpointsPlugin.logError("Error on ADM Connect", e);
		
		}
		
		// get symbol table info
		reLoadSymbolTable();
	}

	/**
	 * Handle the shutdown of the ADM
	 *
	 */
	private void do_OnAdmDisconnect() {
		// Passing an empty map gives no event a target match, which resets the channel data held
		// by the model.
		if (currentModel != null) {
			currentModel.updateChannelNumbersAndError(new HashMap<UUID,IEvent>());
		}
        notifyEventpointListeners_DMChanged(currentModel);
        // Reset so the next connect queries support info and timers again.
        checkedForFeatureSupported = false;
	}

	
    /**
     * Get the project of the file open in the active editor
     *
     * @return the project
     */
    private IProject getProject() {
		// Walks from the workbench to the window, the page and the editor, stopping at the first
		// null. The project is returned only when the active editor shows a workspace file.
		IWorkbench iworkbench = PlatformUI.getWorkbench();
		IWorkbenchWindow iworkbenchwindow = null;
		IWorkbenchPage iworkbenchpage = null;
		IEditorPart ieditorpart = null;

		if (iworkbench != null) {
			iworkbenchwindow = iworkbench.getActiveWorkbenchWindow();
		}

		if (iworkbenchwindow != null) {
			iworkbenchpage = iworkbenchwindow.getActivePage();
		}

		if (iworkbenchpage != null) {
			ieditorpart = iworkbenchpage.getActiveEditor();
		}

		IEditorInput input = null;
		if (ieditorpart != null) {
			input = ieditorpart.getEditorInput();
		}

		if (input instanceof IFileEditorInput) {
			IResource rsc = ((IFileEditorInput) input).getFile();
			return rsc.getProject();
		}

		return null;
	}
    
    /**
     * Display a dialog box allowing the user to set parameters for eventpoint tracing.  Typically this is data about trace duration / types
     *
     * @param parentShell the parent shell
     */
    @Override
	public void displayTraceEventpointsConfigDialog(Shell parentShell)
    {
        EventpointTraceDialog traceConfig = new EventpointTraceDialog(parentShell, this);

        traceConfig.open();
    }
	
    /**
     * Whether the target supports a given function type (currently always true)
     *
     * @param functType the funct type
     * @return true, if successful
     */
    @Override
	public boolean doesTargetSupportFunctionType(EventFunctionType functType) {
        // Both branches return true, so the answer does not depend on the target or on whether an
        // interface exists.
        if (getEventpoint() == null) {
            return true;
        }
        
        return true;
    }
    
    /**
     * Whether the target supports complex chaining (currently always true)
     *
     * @return true, if successful
     */
    @Override
	public boolean doesTargetSupportComplexChaining() {
        if (getEventpoint() == null) {
            return true;
        }
	        
        return true;
    }
    
	/**
	 * Copies the enable flag, count enable, count and comment from the event onto the marker, and
	 * then links the two. Source line events get no address attribute. The link at the end runs
	 * even when setting an attribute failed.
	 */
	private void setAttrMarkerforTimerEv(
		EventpointAddress ea, IMarker marker, String address) {
		try {
			if(!(ea instanceof EventpointSourceLine))
			{
				marker.setAttribute( 
				    "com.velrator.cdt.debug.eventpoints.eventpointAddress", address);
			}
			marker.setAttribute( 
			    "com.velrator.cdt.debug.eventpoints.eventpointEnable", ea.isEnabled());
			marker.setAttribute( 
				"com.velrator.cdt.debug.eventpoints.eventpointCountEnable", ea.getCountEnable());
			marker.setAttribute( 
				"com.velrator.cdt.debug.eventpoints.eventpointCount", ea.getCount());
			marker.setAttribute( 
				"com.velrator.cdt.debug.eventpoints.eventpointComment", ea.getComment());
		} catch (CoreException e) {
			//unable to set Attribute for this marker.
			EventpointsPlugin.logError(SET_ATTR_LOG_ERROR, e);
		}
		ea.setMarker(marker);
	}
    
	/**
	 * Resolves every address label used in the model, refreshes the source line and address
	 * markers, and stores the results in the model. When redownload is true it also sends
	 * everything to the target. All of this is one sequence step run on the run control executor,
	 * and listeners are notified when the sequence ends.
	 */
	protected void updateLabels(final String sessionId, final boolean redownload) {

		Step getAddressesStep = new Step() {
			@Override
			public void execute(final RequestMonitor rm) {

				if (redownload)
				{
					// Counted up here and counted down after saveEventsToTarget in the completion
					// below; updateAndDownload ignores new requests while this count is nonzero.
					updateLabels_RecursionCheck++;
				}

				final DsfSession session = DsfSession.getSession(sessionId);

				// Establish Services Tracker
				final DsfServicesTracker fServicesTracker = new DsfServicesTracker(EventpointsPlugin.getBundleContext(), session.getId());
				session.getExecutor().execute(new DsfRunnable() {
					@Override
					public void run() {
						final IReverseLookup rLookup = fServicesTracker.getService(IReverseLookup.class);
						fServicesTracker.dispose();
						final ArrayList<String> toGet = new ArrayList<String>();

						// The map is cleared and the labels are gathered while holding the map
						// lock and then the model lock; queryAddressValue's callbacks take only
						// the map lock.
						synchronized(addressMap) {
							addressMap.clear();

							final EventpointsModel eventPointsModel = getModel();

							synchronized(eventPointsModel) {

								ArrayList<EventpointCombination> combis = eventPointsModel.getCurrentEventCombis();
								for (EventpointCombination combi : combis) {
									for (IEvent ev : combi) {
										for (String label : ((EventpointEvent) ev).getAddressLabels()) {
											// Each label is collected once, even when several
											// events share it.
											if (!toGet.contains(label))
											{
												toGet.add(label);
											}
										}

										if (ev instanceof EventpointSourceLine) {
											final EventpointSourceLine esl = (EventpointSourceLine)ev;
											// Only source line events without a marker get one.
											// The lookup yields the file path that newSourceMarker
											// maps to a workspace resource.
											if (esl.getMarker() == null) {
												SourceLineLocation sll = esl.getLocation();

												rLookup.getLineSourcePath(sll.getSourceFile(), sll.getLineNumber(),
													new DataRequestMonitor<String>(session.getExecutor(), null) {
													@Override
													public void handleCompleted() {
														// A marker can be attached between the request and
														// this reply, so any existing one is deleted before
														// the new one replaces it.
														if(esl.getMarker() != null)
														{
															try {
																esl.getMarker().delete();
															} catch (CoreException ex) {
																EventpointsPlugin.logError("Error deleting existing marker", ex);
															}
														}
														esl.setMarker(newSourceMarker(session, esl, getData(), sll.getLineNumber()));

														if(esl.getMarker() != null)
														{
															setAttrMarkerforTimerEv(esl, esl.getMarker(), null);
														}
													}
												});
											}
										} else if (ev instanceof EventpointAddress) {
											final EventpointAddress ea = (EventpointAddress)ev;
											// Only address events whose stored value is -1 go
											// through this path. Their old marker is removed
											// first, so the reply below creates a new one.
											if(ea.getAddress().getValue() == -1)
											{
												if (ea.getMarker() != null )
												{
													try {
														ea.getMarker().delete();
													} catch (CoreException e) {
														EventpointsPlugin.logError(e.getMessage(), e);
													}

													ea.setMarker(null);
												}

												final String loc = ea.getAddress().getLabel();
												fConnection.queueCommand(new MIDataEvaluateExpression(fConnection.getContext(), "(" + loc + ")"),
														new DataRequestMonitor<MIDataEvaluateExpressionInfo>(session.getExecutor(), null) {

													protected void handleCompleted() {
														MIDataEvaluateExpressionInfo info = getData();
														if (info != null && info.getValue() != null) {

															String dynamicAddress = getData().getValue().trim().split(" ", LIMIT_STRING_TAKEN)[0];

															try {
																// Long.decode accepts hex with a 0x prefix, so
																// "0x1000" becomes 4096.
																long address = Long.decode(dynamicAddress);

																// An existing marker keeps its identity. It gets the
																// new address and the current enable state only when
																// its stored address differs from the new one.
																if (ea.getMarker() != null && ea.getMarker().exists())
																{
																	// Update existing marker
																	long markerAddr = Long.decode(ea.getMarker().getAttribute("com.velrator.cdt.debug.eventpoints.eventpointAddress", "-1"));

																	if (markerAddr != address)
																	{
																		ea.getMarker().setAttribute("com.velrator.cdt.debug.eventpoints.eventpointAddress",Long.toString(address));

																		ea.getMarker().setAttribute(
																				"com.velrator.cdt.debug.eventpoints.eventpointEnable", ea.isEnabled());
																	}
																}
																else{
																	// Otherwise a marker is created on the workspace
																	// root. It is non-null only for PerfStart and
																	// PerfStop events, and setAttrMarkerforTimerEv then
																	// attaches it to the event.
																	IMarker newAddrMarker = newAddressMarker(ea.getEventActionType(), ea.getAddress());

																	if(newAddrMarker != null){
																		setAttrMarkerforTimerEv(ea, newAddrMarker, Long.toString(address));
																	}
																}

																// The marker's source handle and line are captured
																// now, because the line lookup below answers later
																// on the executor.
																String oldPath, oldLineNumber;

																// Remember the marker's current source location
																if (ea.getMarker() != null)
																{
																	oldPath = ea.getMarker().getAttribute("org.eclipse.cdt.debug.core.sourceHandle", null);
																	oldLineNumber = ea.getMarker().getAttribute("lineNumber", null);
																}
																else
																{
																	oldPath = null;
																	oldLineNumber = null;
																}

																// For a function expression, GDB's info line command
																// gives the source file and line where the marker
																// should sit.
																if (EventpointUtils.isGdbFunctionExpression(loc))
																{
																	fConnection.queueCommand(new CLIInfoLineAddress(fConnection.getContext(), loc),
																			new DataRequestMonitor<CLIInfoLineAddressInfo>(session.getExecutor(), null) {
																		protected void handleCompleted() {

																			String newPath = null, newLineNumber = null;

																			if (isSuccess())
																			{
																				newPath = this.getData().getFileName();
																				newLineNumber = this.getData().getLineNumber();
																			}

																			// isEqual is true when the values match or are both
																			// null, so the condition below holds when the file
																			// or the line differs and a line number came back.
																			boolean isDifferentPath = isEqual(oldPath, newPath);
																			boolean isDifferentLine = isEqual(oldLineNumber, newLineNumber);

																			if ((!isDifferentPath || !isDifferentLine) && newLineNumber != null)
																			{
																				if (ea.getMarker() != null)
																				{
																					try {
																						String address = (String)ea.getMarker().getAttribute("com.velrator.cdt.debug.eventpoints.eventpointAddress");
																						// The new marker is created before the old one is
																						// deleted so the address attribute read above can be
																						// copied onto it. The move is only made when a line
																						// number was returned.
																						IMarker newMarker = newAddressMarker(session, ea, newPath, Integer.parseInt(newLineNumber));
																						ea.getMarker().delete();
																						ea.setMarker(newMarker);

																						setAttrMarkerforTimerEv(ea, ea.getMarker(), address);
																					} catch (CoreException e) {
																						//unable to set Attribute for this marker.
																						EventpointsPlugin.logError(SET_ATTR_LOG_ERROR, e);
																					}
																				}
																			}
																		}
																	});
																}

																// address label & no source info
																if(!EventpointUtils.isGdbFunctionExpression(loc))
																{
																	// Delete source location since we have a static address now
																	if (oldPath != null)
																	{
																		// Runs only when the marker had recorded a source
																		// path; the enable attribute is written again
																		// alongside the cleared fields.
																		ea.getMarker().setAttribute("org.eclipse.cdt.debug.core.sourceHandle", null);
																		ea.getMarker().setAttribute("lineNumber", null);

																		ea.getMarker().setAttribute(
																				"com.velrator.cdt.debug.eventpoints.eventpointEnable", ea.isEnabled());
																	}
																}

															} catch (CoreException e) {
																//unable to set Attribute for this marker.
																EventpointsPlugin.logError(SET_ATTR_LOG_ERROR, e);
															}
														}
													}
												});
											}
										}
									}
								}
							}

							// When the address query completes, the model takes the resolved
							// addresses only if at least one label was collected. With redownload
							// set, the eventpoints are then sent to the target and the counter
							// goes back down.
							DataRequestMonitor<HashMap<String, Long>> dataRm = new DataRequestMonitor<HashMap<String, Long>>(session.getExecutor(), rm) {
								@Override
								protected void handleCompleted() {
									try {
										if (!toGet.isEmpty())

										{
											eventPointsModel.updateEventpointAddresses(addressMap);
										}

										if (redownload)
										{
											saveEventsToTarget();
											updateLabels_RecursionCheck--;
										}
									} catch (Exception ex) {
										EventpointsPlugin.logError("Unable to update eventpoint label addresses", ex);
									}
									// Completing rm lets the sequence finish and notify listeners,
									// even after a failure.
									rm.done();
								}
							};

							// Called while still holding the map lock. The per-label callbacks run
							// later on the executor and take the lock themselves.
							queryAddressValue(toGet, dataRm);

						}
					}
				});
			} 
		};
		
		
	    Step saveToTarget = new Step() {
	        @Override
	        public void execute(final RequestMonitor rm) {
	        	saveEventsToTarget();
	        }
	      };	
      	     
		
		Step[] steps = {getAddressesStep};

		// The sequence runs on the run control's executor, and its completion monitor notifies
		// listeners.
		DsfExecutor executor = fRunControl.getExecutor();

		executor.execute(new Sequence(executor, new RequestMonitor(executor, null) {
			@Override
			protected void handleCompleted() {
				
				notifyEventpointListeners_EventpointChanged();
			}

		}) {
		@Override
		public Step[] getSteps() {
			 return steps;
		}
		});
	}

	/**
	 * Adds the marker to the model, resolves addresses without redownload while a session exists,
	 * and then tells listeners the action type.
	 */
	@Override
	public void addAddressEp(IMarker marker,
			EventActionType eventActionType) {
		getModel().addAddressEp(marker);
		if (getSession()!=null)
		{
			setAddressEps(getSession().getId());
		}
		notifyEventpointListeners_EventpointAdded(eventActionType);	
	}

	@Override
	public void addSourceLineEp(IMarker marker,
			EventActionType eventActionType) {
		getModel().addSourceLineEp(marker);
		if (getSession()!=null)
		{
			setSourceLineEps(getSession().getId());
		}
		notifyEventpointListeners_EventpointAdded(eventActionType);
	}

	/**
	 * Works like the marker-only variant, but passes the given event to the model along with the
	 * marker.
	 */
	@Override
	public void addAddressEp(IMarker marker, EventActionType eventActionType, EventpointAddress toAdd) {
		getModel().addAddressEp(marker, toAdd);

		if (getSession()!=null)
		{
			setAddressEps(getSession().getId());
		}
		notifyEventpointListeners_EventpointAdded(eventActionType);
	}
	
	@Override
	public void addSourceLineEp(IMarker marker,	EventActionType eventActionType, EventpointSourceLine toAdd) {
		getModel().addSourceLineEp(marker, toAdd);

		if (getSession()!=null)
		{
			setSourceLineEps(getSession().getId());
		}
		notifyEventpointListeners_EventpointAdded(eventActionType);
	}

	/**
	 * Removes the eventpoint from the model, drops the location from addressMap if the map holds
	 * it, and then notifies listeners with the action type.
	 */
	@Override
	public void removeSourceLineEp(SourceLineLocation loc, EventActionType eventActionType) {
		getModel().removeSourceLineEpAt(loc, eventActionType);

		if (addressMap.containsKey(loc)) {
			addressMap.remove(loc);
		}
		
		notifyEventpointListeners_EventpointRemoved(eventActionType);
	}

	@Override
	public void removeAddressEp(AddressLocation addr, EventActionType eventActionType) {
		
		getModel().removeAddressEpAt(addr, eventActionType);
		if (addressMap.containsKey(addr)) {
			addressMap.remove(addr);
		}

		notifyEventpointListeners_EventpointRemoved(eventActionType);
	}
	
	/**
	 * These overloads without an argument never redownload.
	 */
	private void reloadSourceLineEps() {
		reloadSourceLineEps(false);//Don't update and download
	}
	
	private void reloadAddressEps()
	{
		reloadAddressEps(false);//Don't update and download
	}
	
	/**
	 * Both reload variants call updateLabels only when a session and a command connection exist.
	 */
	private void reloadSourceLineEps(boolean redownload)
	{
		final boolean isDebugging = getSession() != null;
		
		if (isDebugging && fConnection != null)
		{
			updateLabels(getSession().getId(), redownload);
		}
	}
	
	private void reloadAddressEps(boolean redownload)
	{
		final boolean isDebugging = getSession() != null;
		
		if (isDebugging && fConnection != null)
		{
			updateLabels(getSession().getId(), redownload);
		}
	}
	
	private void setSourceLineEps(String sessionId)
	{
		updateLabels(sessionId, false);//Don't update and download
	}
	
	private void setAddressEps(String sessionId)
	{
		updateLabels(sessionId, false);//Don't update and download
	}
	
	/**
	 * Runs its step through executeWithTargetAvailable, so the step waits until the target can
	 * accept commands. The completion monitor notifies listeners, saves to the target when
	 * redownload is set, and then completes reqMon if one was given.
	 */
	private void setSourceLineEps(final String sessionId, final RequestMonitor reqMon, final boolean redownload) {
      
		Step getAddressesStep = new Step() {
		@Override
			public void execute(final RequestMonitor rm) {
		
				final DsfSession session = DsfSession.getSession(sessionId);
			
				// Establish Services Tracker
				final DsfServicesTracker fServicesTracker = new DsfServicesTracker(EventpointsPlugin.getBundleContext(), session.getId());
		  
				session.getExecutor().execute(new DsfRunnable() {
						@Override
						public void run() {
							final IReverseLookup rLookup = fServicesTracker.getService(IReverseLookup.class);
							fServicesTracker.dispose();
						
							final ArrayList<SourceLineLocation> toGet = new ArrayList<SourceLineLocation>();

							synchronized(addressMap) {

								addressMap.clear();

							}
							CountingRequestMonitor countRm = new CountingRequestMonitor(session.getExecutor(), rm) {
								@Override
								public void handleCompleted() {
									try {
										getModel().updateEventpointAddresses(addressMap);
									} catch (Exception ex) {
										EventpointsPlugin.logError("Unable to update eventpoint addresses", ex);
									}
									rm.done();
								}
							};

						countRm.setDoneCount(toGet.size());

						for (final SourceLineLocation loc : toGet) {
						// The source file is passed with a ../ prefix, and each result is keyed by
						// the location's string form.
						rLookup.getLineStartAddress("../" + loc.getSourceFile(), loc.getLineNumber(),
						new DataRequestMonitor<String>(session.getExecutor(), countRm) {
										@Override
										public void handleCompleted() {
												synchronized(addressMap) {
													updateAddressMap(loc.toString(), getData());
												}
												countRm.done();
											}
										});
									}
								}
						});
					} 
				};
	
	      	     
		final Step[] steps = {getAddressesStep};
		fRunControl.executeWithTargetAvailable(fConnection.getContext(), steps,
				new RequestMonitor(DsfSession.getSession(sessionId).getExecutor(), null) {
			@Override
			protected void handleCompleted() {
				notifyEventpointListeners_EventpointChanged();
				
				if (redownload)
				{
					saveToTarget();
				}
				if (reqMon != null)
				{
					reqMon.done();
				}
			}
		});
			
	}

	/**
	 * Any Observable change is passed on to eventpoint listeners without touching the target.
	 */
	@Override
	public void update(Observable o, Object arg) {
		notifyEventpointListeners_EventpointChanged();
	}

	/**
	 * Are we currently able to edit the event settings ?
	 *
	 * @return true, if successful
	 */
	@Override
	public boolean isEditEnabled() {
		// Editing is allowed only while the session is alive.
		if(getSession() != null )
			return true;
		
		return false;
	}

    /**
     * The model listener callbacks pass each event on, start an update and download, and then save
     * the model into the active project.
     */
    @Override
	public void eventpointAdded(EventActionType type) {
        notifyEventpointListeners_EventpointAdded(type);
        updateAndDownload();
        
        if(getModel()!=null){
			getModel().saveToProject(activeProject);
		}
	}

    @Override
	public void eventpointRemoved(EventActionType type) {
        notifyEventpointListeners_EventpointRemoved(type);
        updateAndDownload();
        
        if(getModel()!=null){
			getModel().saveToProject(activeProject);
		}
    }

    @Override
	public void eventpointChanged() {
        notifyEventpointListeners_EventpointChanged();
        updateAndDownload();

        if(getModel()!=null){
			getModel().saveToProject(activeProject);
		}
    }

    /**
     * Asks the target about each of the eight action types and stores every non-null answer in the
     * model. It then records the supported access sizes, comparison types, range types and DMA bus
     * support. An exception from the interface stops the query and reaches the caller.
     */
    private void queryCombiSupportInfo(EventpointsModel model) throws NotSupportedException, NotReadyException, TargetTimeoutException, EventEOFException {
    	IEventpoint eventpoint = getEventpoint();
    	ArrayList<EventCombinationSupportInfo> supportInfo = new ArrayList<EventCombinationSupportInfo>();

    	supportInfo.add(eventpoint.getEventCombinationSupportInfo(EventActionType.NotDefined));
    	supportInfo.add(eventpoint.getEventCombinationSupportInfo(EventActionType.EventBreak));
    	supportInfo.add(eventpoint.getEventCombinationSupportInfo(EventActionType.TraceStart));
    	supportInfo.add(eventpoint.getEventCombinationSupportInfo(EventActionType.TraceStop));
    	supportInfo.add(eventpoint.getEventCombinationSupportInfo(EventActionType.TraceRecord));
    	supportInfo.add(eventpoint.getEventCombinationSupportInfo(EventActionType.PerfEvMatch));
    	supportInfo.add(eventpoint.getEventCombinationSupportInfo(EventActionType.PerfStart));
    	supportInfo.add(eventpoint.getEventCombinationSupportInfo(EventActionType.PerfStop));

    	for(EventCombinationSupportInfo info : supportInfo) {
    		if(info != null) {
    			model.updateCombinationSupportInfo(info);
    		}
    	}

    	model.setDataAccessSizes(eventpoint.getDataAccessSizes());
    	model.setDataComparisonTypes(eventpoint.getDataComparisonTypes());
    	model.setAddressRangeTypes(eventpoint.getAddressRangeTypes());
    	model.setDMABusTypeSupport(eventpoint.isDMABusSupported());
    }

	@Override
	public void eventpointDMChanged(EventpointsModel currentModel) {
		// Ignore / our model should be OK
	}
	
	/**
	 * Get the EventActionType for a given marker
	 *
	 * @param match the match
	 * @return the marker event action type
	 */
	@Override
	public EventActionType getMarkerEventActionType(IMarker match) {
		
		// The start subtype is checked first. A marker of neither subtype, or one whose type
		// cannot be read, gives null.
		try {
			if (match.isSubtypeOf("com.velrator.cdt.debug.eventpoints.timerStartEventPointMarker")){
			    return EventActionType.PerfStart;
			}else if (match.isSubtypeOf("com.velrator.cdt.debug.eventpoints.timerStopEventPointMarker")){
				return EventActionType.PerfStop;
			}
			return null;
							
		} catch (CoreException e) {
			e.printStackTrace();
			return null;
		}
		
	}
	
	/**
	 * Create a timer marker at the given source line for a source line eventpoint
	 */
	@Override
	public IMarker newSourceMarker(DsfSession session, EventpointSourceLine esl, String filePath, int lineNumber)
    {
		// Maps a GDB file path to a workspace resource and creates a timer start or stop marker
		// there. The path is first resolved relative to the folder holding the launched binary,
		// and then searched by name through the project. Failing both, an existing file on disk
		// gets a marker on the workspace root; any other path gives null.
		EventActionType actionType = esl.getEventActionType();
        ILaunch launch = session.getModelAdapter(ILaunch.class);
        ILaunchConfiguration config = launch.getLaunchConfiguration();

        try {
			IPath programFile = CDebugUtils.verifyProgramPath(config);
			IProject project =  CDebugUtils.verifyCProject(config).getProject();
			IFile[] files = project.getWorkspace().getRoot().findFilesForLocation(programFile);
			
			if (filePath == null) {
                return null; // We don't have source location information
            }
			
			IResource sourceFile = null;
            if(files.length > 0) {
            	// Search relative to active binary
            	IPath fileSearchPath = new Path(filePath);
				if(fileSearchPath.isAbsolute())
            	{
            		// GDB path
            		fileSearchPath = fileSearchPath.makeRelativeTo(files[0].getParent().getLocation());
            	}
				else
				{
					// Relative path
            		// Leaving as is means paths like ./module/file.c work if debugging within the same project
            	}

				// For example, with the binary in /ws/proj/Debug, the absolute path
				// /ws/proj/src/a.c has become ../src/a.c relative to that folder.
				sourceFile = files[0].getParent().findMember(fileSearchPath);
            }
			
			if (sourceFile == null) {
				// Could not map to the currently debugged project's source files, search the project by filename
				sourceFile = findResourceInFolder(filePath, project);
			}
			
			if(sourceFile == null) {
				// Try a filesystem location (Absolute)
				File file = new File(filePath);
				if(file.isFile())
				{
					// Pathway may not exist, assign to workspace root anyway to prevent exception
					sourceFile = project.getWorkspace().getRoot();
				}
				else
				{
					// If this is still null, the source location doesn't need to be created
					return null;  
				}
			}

            IMarker newMarker = null;
            // Only PerfStart and PerfStop get a marker; for any other action the event just
            // records its source file.
            if (actionType != null) {
            	if(actionType.equals(EventActionType.PerfStart)) {
                    newMarker = sourceFile.createMarker("com.velrator.cdt.debug.eventpoints.timerStartEventPointMarker");
                    newMarker.setAttribute("com.velrator.cdt.debug.eventpoints.eventpointTimerID", esl.getTimerID());
                } else if (actionType.equals(EventActionType.PerfStop)) {
                	newMarker = sourceFile.createMarker("com.velrator.cdt.debug.eventpoints.timerStopEventPointMarker");
                    newMarker.setAttribute("com.velrator.cdt.debug.eventpoints.eventpointTimerID", esl.getTimerID());
                }
           }
			if (newMarker != null) {
			    newMarker.setAttribute("com.velrator.cdt.debug.eventpoints.eventpointEnable", true);
			    newMarker.setAttribute("com.velrator.cdt.debug.eventpoints.eventpointProject", activeProject.getName());
                MarkerUtilities.setLineNumber(newMarker, lineNumber);
                // A marker on the workspace root has no file of its own, so the OS form of the
                // path is stored as its source handle.
                if (newMarker.getResource().getType() == IResource.ROOT) {
                    newMarker.setAttribute("org.eclipse.cdt.debug.core.sourceHandle", new Path(filePath).toOSString());
                }           
            }
            else{
            	// If we couldn't add a marker (i.e. trace start/stop) - simply
            	// update the model status so that the file is set
            	esl.setSourceFile(ResourceLookup.selectFileForLocation(sourceFile.getLocation(), null));
            }

            return newMarker;
        } catch (CoreException e1) {
        	EventpointsPlugin.logError("Cannot create new Source Marker", e1);
        }
        return null;
    }
	
	/**
	 * Create a timer marker at the given source line for an address eventpoint
	 */
	private IMarker newAddressMarker(DsfSession session, EventpointAddress ea, String filePath, int lineNumber)
    {
        // Uses the same resource search as newSourceMarker, but the marker also carries the
        // address value and, when there is one, the label as its expression. Actions other than
        // PerfStart and PerfStop give null.
        ILaunch launch = session.getModelAdapter(ILaunch.class);
        ILaunchConfiguration config = launch.getLaunchConfiguration();

        try {
			IPath programFile = CDebugUtils.verifyProgramPath(config);
			IProject project =  CDebugUtils.verifyCProject(config).getProject();
			IFile[] files = project.getWorkspace().getRoot().findFilesForLocation(programFile);
			if (filePath == null) {
                return null; // We don't have source location information
            }
			
			IResource sourceFile = null;
            if(files.length > 0) {
            	// Search relative to active binary
            	IPath fileSearchPath = new Path(filePath);
				if(fileSearchPath.isAbsolute())
            	{
            		// GDB path
            		fileSearchPath = fileSearchPath.makeRelativeTo(files[0].getParent().getLocation());
            	}
				else
				{
					// Relative path
            		// Leaving as is means paths like ./module/file.c work if debugging within the same project
            	}

				sourceFile = files[0].getParent().findMember(fileSearchPath);
            }
			
			if (sourceFile == null) {
				// Could not map to the currently debugged project's source files, search the project by filename
				sourceFile = findResourceInFolder(filePath, project);
			}
			
			if(sourceFile == null) {
				// Try a filesystem location (Absolute)
				File file = new File(filePath);
				if(file.isFile())
				{
					// Pathway may not exist, assign to workspace root anyway to prevent exception
					sourceFile = project.getWorkspace().getRoot();
				}
				else
				{
					// If this is still null, the source location doesn't need to be created
					return null;  
				}
			}

            IMarker newMarker = null;

           if(IEventCombination.EventActionType.PerfStart.equals(ea.getEventActionType())) {
                newMarker = sourceFile.createMarker("com.velrator.cdt.debug.eventpoints.timerStartEventPointMarker");
            } else if (IEventCombination.EventActionType.PerfStop.equals(ea.getEventActionType())) {
                newMarker = sourceFile.createMarker("com.velrator.cdt.debug.eventpoints.timerStopEventPointMarker");
            }
           if (newMarker != null) {
            	
			IAddress address = ea.getAddress();
                
               newMarker.setAttribute("com.velrator.cdt.debug.eventpoints.eventpointTimerID", ea.getTimerID());
               newMarker.setAttribute("com.velrator.cdt.debug.eventpoints.eventpointEnable", true);
               newMarker.setAttribute("com.velrator.cdt.debug.eventpoints.eventpointProject", activeProject.getName());
               newMarker.setAttribute("com.velrator.cdt.debug.eventpoints.eventpointAddress", String.valueOf(address.getValue()));
			if ( address.getLabel()!=null){
				
				newMarker.setAttribute("com.velrator.cdt.debug.eventpoints.eventpointExpression", String.valueOf(address.getLabel()));
			}
               MarkerUtilities.setLineNumber(newMarker, lineNumber);
               if (newMarker.getResource().getType() == IResource.ROOT) {
                    newMarker.setAttribute("org.eclipse.cdt.debug.core.sourceHandle", new Path(filePath).toOSString());
                }
            }
            
            return newMarker;
        } catch (CoreException e1) {
            EventpointsPlugin.logError("Cannot add address marker", e1);
        }
        return null;
    }
	
	/**
	 * Create a timer marker on the workspace root for an address eventpoint
	 */
	@Override
	public IMarker newAddressMarker(EventActionType actionType, IAddress address) {
		// Creates the timer marker on the workspace root with no source position. The address
		// value is stored as a decimal string, so 0x1000 is written as 4096.
		try{
			IMarker newMarker = null;
			
			if (actionType != null) {
            	if(actionType.equals(EventActionType.PerfStart)) {
                    newMarker = activeProject.getWorkspace().getRoot().createMarker("com.velrator.cdt.debug.eventpoints.timerStartEventPointMarker");
                } else if (actionType.equals(EventActionType.PerfStop)) {
                	newMarker = activeProject.getWorkspace().getRoot().createMarker("com.velrator.cdt.debug.eventpoints.timerStopEventPointMarker");
                }
          }

			if(newMarker!=null){
				newMarker.setAttribute("com.velrator.cdt.debug.eventpoints.eventpointEnable", true);
				newMarker.setAttribute("com.velrator.cdt.debug.eventpoints.eventpointProject", activeProject.getName());
				newMarker.setAttribute("com.velrator.cdt.debug.eventpoints.eventpointAddress", String.valueOf(address.getValue()));
				
				if ( address.getLabel()!=null){
					
					newMarker.setAttribute("com.velrator.cdt.debug.eventpoints.eventpointExpression", String.valueOf(address.getLabel()));
				}
				return newMarker;
			}
			return null;
			
		}catch(CoreException e){
			EventpointsPlugin.logError("Cannot add Address marker", e);
		}
		return null;
	}
	
	/**
	 * Fetches the debug data service on the session executor and asks it to initialize;
	 * isValidSymbol reads the binary object from the service stored here. The monitor has no
	 * parent, so the result is not reported to any caller.
	 */
	private void reLoadSymbolTable() {
		DsfSession session = getSession();
		
		if (session == null){
			return;
		}
		
		final DsfServicesTracker fServicesTracker = new DsfServicesTracker(EventpointsPlugin.getBundleContext(), session.getId());

		// Initialize the debug data service so that symbol info becomes available
		final DataRequestMonitor<String> drm = new DataRequestMonitor<String>(session.getExecutor(), null);
		
		session.getExecutor().execute(new DsfRunnable() {
			@Override
			public void run() {				
					// The field is written on the executor thread and read by isValidSymbol from
					// whatever thread calls it.
					debugDataService = (DebugDataService) fServicesTracker.getService(IDebugDataService.class);					
					fServicesTracker.dispose();
					if (debugDataService != null)
					{
						debugDataService.initialize(drm);
					}
				
			}
		});
	}
	
	/**
	 * Check a string to see if it is valid symbol  in the binary.
	 *
	 * @param text the text
	 * @return the i symbol
	 */
	@Override
	public ISymbol isValidSymbol(String text) {
		// Returns null until the service is stored and has a binary object. The lookup scans all
		// symbols in order and returns the first match.
		if (debugDataService == null || debugDataService.getBinaryObject() == null) {
			return null;
		}
		for (ISymbol symbol: debugDataService.getBinaryObject().getSymbols() ) {
			// Symbols in the binary carry a leading underscore, so "main" is matched against
			// "_main".
			if (symbol.getName().equals("_" + text)) {
				return symbol;
			}
		}
		
		return null;
	}

	  /**
	   * Get the eventpoints interface
	   * @return the eventpoints interface
	   */
	@Override
	public IEventpoint getEventpoint()
	{
		// Derived again from the command context on each call; null when the eventpoints service
		// or its context is absent.
		IAdmEventpointsContext context = AdmContexts.getContext(fConnection.getContext(), IAdmEventpointsContext.class);
		if (fEventpointsService!=null&&context!=null)
			return fEventpointsService.getInterface(context);
		
		return null;
	}

	  /**
	   * Get the analysis interface
	   * @return the analysis interface
	   */
   private IAnalysis getAnalysis()
   {
   	   	
	    // Null when the analysis service or its context is absent.
	    IAdmAnalysisService.IAdmAnalysisContext context = AdmContexts.getContext(fConnection.getContext(), IAdmAnalysisContext.class);
	    if (fAnalysisService!=null&&context!=null)
	    	return fAnalysisService.getInterface(context);
	    
	    return null;
    }

   /**
    * Writes the shared workspace model only while this manager has a project model.
    */
   void persistEventpoints() {
	   if (this.getModel() == null)
	   {
		   return;
	   }
       saveWorkspaceEventpoints();
   }

   /**
    * Drops the connection, run control, reverse lookup and analysis references; the eventpoints
    * service reference and the session id are kept.
    */
   void dispose() {
	   fConnection = null;
	   fRunControl = null; 
	   fReverseLookup = null;
	   fAnalysisService = null;
	   
   }
   
   @Override
   public String getSessionId() {
	   return fSessionId;
   }
   
    @Override
	public boolean isStarted()
    {
	    // Reports started in every case.
	    return true;
    }

    /**
     * Equality that tolerates null: two nulls are equal, while a null and a non-null value are
     * not.
     */
    private boolean isEqual(Object obj1, Object obj2) {
		boolean isEqual;
		
		if (obj1 != null)
		{
			isEqual = obj1.equals(obj2);
		}
		else
		{
			isEqual = (obj2 == null);
		}
		
		return isEqual;
	}
    
	/**
	 * check if E2Emulator is connected
	 * 
	 * @return the flag whether Emulator is connected
	 */
	@Override
	public boolean isUsingE2Emulator() {
		// A missing session id, a missing target service or any failure gives false.
		boolean usingE2Emulator;
		
		if(fSessionId==null)
        {
          return false;
        }	
		
		IAdmTargetService admTargetService = getADMTargetService();
		
		try {
			if(admTargetService==null){
				return false;
			}
			usingE2Emulator = admTargetService.isUsingE2Emulator(fSessionId);
			
		}catch (Exception e) {
			//Unable to get information.
			EventpointsPlugin.logError("Internal Error occurred", e);
			return false;
		}

		return usingE2Emulator;
	}

	/**
	 * Blocks the calling thread on a latch until the service's monitor completes, and then returns
	 * the stored result; only Boolean.TRUE counts as success. The result passes through a field,
	 * so synchronized keeps calls from overlapping.
	 */
	@Override
	public synchronized boolean setExternalTriggerForBreak(IExternalTrigger extTriggerForBreak) {
		
		if(getSession() == null) {
			return false;
		}
		
		DsfExecutor executor = getSession().getExecutor();
		if(executor == null || fEventpointsService == null) {
			return false;
		}
	
		final CountDownLatch responseLatch = new CountDownLatch(1);
		try{
			fEventpointsService.setExternalTriggerForBreak(null,extTriggerForBreak, new DataRequestMonitor<Boolean>(executor,null) {
				 @Override
					protected void handleCompleted() {
                      settingExternalTriggerForBreakResult = Boolean.TRUE.equals(getData());
					 responseLatch.countDown();
					}	 
				}	);
		} 
		catch(Exception e){
			// The latch is released here too, so the await below cannot wait on a monitor that
			// will never complete.
			responseLatch.countDown();
			//Unable to get information.
			EventpointsPlugin.logError("Internal Error occurred", e);
		}
	
		//waiting for response
		try {
			responseLatch.await();
		} catch (InterruptedException e) {
			// Restores the interrupt flag and reports failure.
			Thread.currentThread().interrupt();
			settingExternalTriggerForBreakResult = false;
		}
  
	    return settingExternalTriggerForBreakResult;	
	}

	/**
	 *  See header in IEventpointManager
	 */
	@Override
	public synchronized TriggerSettingStatus setExternalTriggerForBreakWithErrorHandler(IExternalTrigger extTriggerForBreak) 
	{
		// Uses the same latch handshake as setExternalTriggerForBreak but returns the service's
		// status. F_UNKNOWN covers no session, executor or service, a failed call and an
		// interrupted wait.
		if(getSession() == null) {
			return TriggerSettingStatus.F_UNKNOWN;
		}
		
		DsfExecutor executor = getSession().getExecutor();
		if(executor == null || fEventpointsService == null) {
			return TriggerSettingStatus.F_UNKNOWN;
		}
	
		final CountDownLatch responseLatch = new CountDownLatch(1);
		try{
			fEventpointsService.setExternalTriggerForBreakWithErrorHandler(null,extTriggerForBreak, new DataRequestMonitor<TriggerSettingStatus>(executor,null) {
				 @Override
					protected void handleCompleted() {
					externalTriggerSettingStatus = getData();
					 responseLatch.countDown();
					}	 
				}	);
		} 
		catch(Exception e){
			//Unable to get information.
			EventpointsPlugin.logError("Internal Error occurred", e);
			externalTriggerSettingStatus = TriggerSettingStatus.F_UNKNOWN;
			responseLatch.countDown();
		}
	
		//waiting for response
		try {
			responseLatch.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			externalTriggerSettingStatus = TriggerSettingStatus.F_UNKNOWN;
		}
  
	    return externalTriggerSettingStatus;	
	}
	
	/**
	 * Replaces the shared tracker on every call, disposing the old one first. It then reads the
	 * service on the session executor through a Query and waits for the answer. Null comes back
	 * when the service is absent or the wait fails.
	 */
	private IAdmTargetService getADMTargetService() {

		IAdmTargetService targetService = null;
		if (tracker != null) {
			tracker.dispose();
		}
		tracker = null;
		if(fSessionId != null) {
			tracker = new DsfServicesTracker(EventpointsPlugin.getBundleContext(), fSessionId);
		}
		else {
			return null;
		}
		
		Query<IAdmTargetService> getServiceQuery = new Query<IAdmTargetService>(){			
			@Override
			protected void execute(DataRequestMonitor<IAdmTargetService> rm) {
		     // Get required service from tracker set earlier
				IAdmTargetService service = tracker.getService(IAdmTargetService.class);				
				if(service != null){
                    rm.setData(service);
			    }
				else{
				   rm.setData(null);	
				}
				rm.done();
			}
		};
		
		DsfExecutor executor = DsfSession.getSession(fSessionId).getExecutor();		
		if(executor == null) {
			return null;
		}
		
		executor.submit(getServiceQuery);
		
		try {
			targetService = getServiceQuery.get();		
		} catch (InterruptedException | ExecutionException e) {
			EventpointsPlugin.logError("Internal Error occurred", e);
		}
		
		return targetService;
	}
	
	/**
	 * Any previous entry for loc is dropped first, so a failed or empty lookup leaves the label
	 * unmapped instead of keeping a stale address. Callers hold the addressMap lock.
	 */
	private void updateAddressMap(String loc, String address) {
		if (addressMap.containsKey(loc)) {
		    addressMap.remove(loc);
		}
		
		if (address != null && !address.isEmpty()) {
		    try {
		    	// The text is converted by getDecimalAddress; on an IllegalArgumentException the
		    	// error is logged and the label stays out of the map.
		    	addressMap.put(loc, EventpointUtils.getDecimalAddress(address));
		    } catch(IllegalArgumentException ex) {
		        EventpointsPlugin.logError("Error converting address", ex);
		    }
		}	
	}
	
	
	  /**
	   * Depth-first search for a file whose name matches the last segment of filePath, ignoring
	   * case; for example, src/Main.c matches main.c in any subfolder. Members are visited in the
	   * order returned, and the first match wins.
	   */
	  private IResource findResourceInFolder(String filePath, IResource folder) {
		  if(folder == null || filePath == null) {
			  return null;
		  }
		  
		  IResource result = null;
		  IResource[] items = null;
		  
		try {
			if (folder instanceof IProject) {
				IProject proj = (IProject)folder;
				items = proj.members();
				} else if (folder instanceof IFolder) {
				IFolder folderEntry = (IFolder)folder;
				items = folderEntry.members();
			}
			
			if(items == null) {
				return null;
			}
			
			String fileName = new File(filePath).getName();

			for (IResource item : items) {
				if (item instanceof IFile && item.getName().equalsIgnoreCase(fileName)) {
					result = item;
				} else if(item instanceof IFolder) {
					// The recursion passes only the bare file name, so deeper levels also match by
					// name alone.
					result = findResourceInFolder(fileName, item);
				}
											
				if(result != null) {
					break;
				}
			}
		}catch (CoreException e) {
            EventpointsPlugin.logError(e.getMessage(), e);
		}
	
		return result;
	  }

	/**
	 * Enable changes are sent straight to the target on the caller's thread, without resolving
	 * addresses again.
	 */
	@Override
	public void eventpointEnabledChanged() {
		saveEventsToTarget();
	}
	
	/**
     * Get supported vector catch types
     * @param coreName
     * @return supported vector catch types
     */
	@Override
    public List<VectorCatchType> queryVectorCatchSupport(String coreName){
        
	    // The empty list is returned when no session, executor or service exists.
	    List<VectorCatchType> supportedVCType = Collections.emptyList();
	    
	    if(getSession() == null) {
            return supportedVCType;
        }

        DsfExecutor executor = getSession().getExecutor();
        if(executor == null || fEventpointsService == null) {
            return supportedVCType;
        }
        
        final IAdmEventpointsContext context = AdmContexts.getContext(fConnection.getContext(), IAdmEventpointsContext.class);
        
        final String localCoreName = coreName;
        Query<List<VectorCatchType>> supportVectorCatchQuery = new Query<List<VectorCatchType>>(){
            @Override
            protected void execute(DataRequestMonitor<List<VectorCatchType>> rm) {
                
                try
                {                   
                    fEventpointsService.querySupportVectorCatchEvent(context, rm, localCoreName);               
                } catch (NotSupportedException | TargetTimeoutException | NotReadyException e) {
                    rm.done();
                    EventpointsPlugin.logError("Internal Error occurred", e);
                }
                        
            }};

            // Inside the executor thread the query runs immediately, because submitting it and
            // then waiting there would block the very thread that has to run it.
            if(executor.isInExecutorThread() == false) {
               executor.submit(supportVectorCatchQuery);
            }
            else {
               ImmediateExecutor.getInstance().execute(supportVectorCatchQuery);
            }
            
            try
            {
                // get blocks until the service completes rm; an InterruptedException or
                // ExecutionException is logged and the empty list is kept.
                supportedVCType = supportVectorCatchQuery.get();            
            } catch (InterruptedException | ExecutionException e) {
                EventpointsPlugin.logError("Internal Error occurred", e);
            }
            
        return supportedVCType;
    }
	
	/** set vector catch event
     * @param vectorCatchTypes
     * @param coreName
     * @return status
     */
    @Override
    public IStatus setVectorCatchEvent(final List<VectorCatchType> vectorCatchTypes, String coreName) {
        
        // Follows the same query pattern as queryVectorCatchSupport. Only a result string equal to
        // "OK" gives an OK status; any other result, or any failure, gives an error status.
        if(getSession() == null) {
            return Status.error("DfsSession is null");
        }

        DsfExecutor executor = getSession().getExecutor();
        if(executor == null || fEventpointsService == null) {
            return Status.error("DsfExecutor/EventpointManager is null");
        }
        
        final IAdmEventpointsContext context = AdmContexts.getContext(fConnection.getContext(), IAdmEventpointsContext.class);
        
        final String localCoreName = coreName;
        Query<String> setVCEventQuery = new Query<String>(){
            @Override
            protected void execute(DataRequestMonitor<String> rm) {
                
                try
                {   
                    fEventpointsService.setVectorCatchEvent(context, rm, vectorCatchTypes, localCoreName);              
                } catch (NotSupportedException | TargetTimeoutException | NotReadyException e) {
                    rm.done();
                    EventpointsPlugin.logError("Internal Error occurred", e);
                }
                        
            }};

            if(executor.isInExecutorThread() == false) {
               executor.submit(setVCEventQuery);
            }
            else {
               ImmediateExecutor.getInstance().execute(setVCEventQuery);
            }
            
            try
            {
                final String resultVal = setVCEventQuery.get();
                
                if("OK".equals(resultVal)) {
                    return Status.OK_STATUS;
                }           
                      
            } catch (InterruptedException | ExecutionException e) {
                EventpointsPlugin.logError("Internal Error occurred", e);
            }
            
        return Status.error("Setting vector catch is failed");
    }
    
    /**
     * add line info into the input IAddress
     * @param startAddress
     * @param session
     * @return address with added line info
     */
    private IAddress getAddressWithLineInfo(final IAddress startAddress, final DsfSession session) {

        // Asks the line info service on the session executor for the file and line of the address,
        // and blocks until it answers. When both come back, a new Address with the value, file,
        // line and label is returned; otherwise startAddress is returned unchanged. The tracker is
        // disposed in every case.
        final DsfServicesTracker fServicesTracker = new DsfServicesTracker(EventpointsPlugin.getBundleContext(), session.getId());           

        
        Query<CLIInfoLineAddressInfo> qLineInfo = new Query<CLIInfoLineAddressInfo>() {
            @Override
            protected void execute(final DataRequestMonitor<CLIInfoLineAddressInfo> rm) {
                IInfoLineAddressService lineInfoService = fServicesTracker.getService(IInfoLineAddressService.class);
                if(lineInfoService != null) {
                    lineInfoService.getInfoLineAddress(Long.toString(startAddress.getValue()), rm);
                }
                else {
                    rm.setStatus(Status.error("IInfoLineAddressService is not available"));
                    rm.done();
                }
            }
        };

        session.getExecutor().submit(qLineInfo);

        try {
            CLIInfoLineAddressInfo info = qLineInfo.get();
            if (info != null && info.getFileName() != null && info.getLineNumber() != null) {
                return new Address(startAddress.getValue(), info.getFileName(), Integer.parseInt(info.getLineNumber()), startAddress.getLabel());
            }          
            
            EventpointsPlugin.log(Status.error("CLIInfoLineAddressInfo is null for the address: " + startAddress));
        } catch(InterruptedException | ExecutionException e) {
            EventpointsPlugin.log(Status.error("Cannot get line infomation for the address: " + startAddress, e));
        } finally {
            fServicesTracker.dispose();
        }
        
        return startAddress;
    }
	
	/**
     * Create a marker (possibly with source location) for the given EventpointAddress
     *
     * @param ea the ea
     * @return the i marker
     */
    @Override
    public IMarker createMarkerWithEventpointAddress(EventpointAddress ea) {
        
        // A positive line number selects the marker with a source position; otherwise the marker
        // goes on the workspace root. The address value is passed as a decimal string, so an
        // address of 0x20 is stored as 32.
        DsfSession session = DsfSession.getSession(getSession().getId());
        IAddress addrLineInfo = getAddressWithLineInfo(ea.getAddress(), session);
        
        IMarker marker;
        if (addrLineInfo.getLine() > 0) {
            marker = newAddressMarker(session, ea, addrLineInfo.getFile(), addrLineInfo.getLine());
        } else {
            marker = newAddressMarker(ea.getEventActionType(), addrLineInfo); // Create a marker without source location
        }

        if(marker != null) {
            setAttrMarkerforTimerEv(ea, marker, String.valueOf(addrLineInfo.getValue()));
        }
        
        return marker;
    }
}
