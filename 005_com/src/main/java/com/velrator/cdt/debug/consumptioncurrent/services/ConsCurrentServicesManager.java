/*
 * Connects a current-consumption view to the current-monitor and target services of the active DSF
 * debug session, and holds the measured data the view draws. A lazily created singleton listens
 * for session start, session end and debug-context selection, records the session id and builds a
 * monitor context from it, then registers itself for that session's service events. InitializeJob
 * looks up both services, asks whether current monitoring is supported and turns it on; resume and
 * suspend events track whether the program is running, and a suspend after a running phase
 * schedules ReloadJob to fetch the new data. For E2 emulator sessions the chart reads a
 * timestamp/current result fetched by range; otherwise it reads a list of frames fetched by index
 * and converted to cumulative times. Many public methods block the caller until a DSF callback
 * arrives, so they must not run on the session executor thread their requests complete on.
 */
package com.velrator.cdt.debug.consumptioncurrent.services;

import com.velrator.cdt.core.RCCorePlugin;
import com.velrator.cdt.debug.adm.ITargetData;
import com.velrator.cdt.debug.adm.InvalidParameterException;
import com.velrator.cdt.debug.adm.NotSupportedException;
import com.velrator.cdt.debug.adm.currentconsumption.CurrentConsumptionResult;
import com.velrator.cdt.debug.adm.currentconsumption.FetchingAcquisitionCondition;
import com.velrator.cdt.debug.adm.currentconsumption.SignalAcquisitionCondition;
import com.velrator.cdt.debug.adm.currentconsumption.TimestampRange;
import com.velrator.cdt.debug.adm.internal.services.AdmCurrentMonitorService.AdmCurrentMonitorContext;
import com.velrator.cdt.debug.adm.internal.services.AdmTargetService;
import com.velrator.cdt.debug.adm.services.IAdmCurrentMonitorService;
import com.velrator.cdt.debug.adm.services.IAdmCurrentMonitorService.IAdmCurrentMonitorServiceAvailableEvent;
import com.velrator.cdt.debug.adm.services.IAdmCurrentMonitorService.IAdmCurrentMonitorServiceNotAvailableEvent;
import com.velrator.cdt.debug.adm.services.IAdmCurrentMonitorService.IAnalyzedCurrentConsumption;
import com.velrator.cdt.debug.adm.services.IAdmCurrentMonitorService.ICurrentAcquisitionCondition;
import com.velrator.cdt.debug.adm.services.IAdmCurrentMonitorService.ICurrentConsumption;
import com.velrator.cdt.debug.adm.services.IAdmCurrentMonitorService.ICurrentConsumptionDetails;
import com.velrator.cdt.debug.adm.services.IAdmCurrentMonitorService.ICurrentConsumptionResult;
import com.velrator.cdt.debug.adm.services.IAdmCurrentMonitorService.IModuleCurrentConsumption;
import com.velrator.cdt.debug.adm.services.IAdmCurrentMonitorService.IModuleDetails;
import com.velrator.cdt.debug.adm.services.IAdmCurrentMonitorService.ITimestampRange;
import com.velrator.cdt.debug.adm.services.IAdmCurrentMonitorService.ITriggerCondition;
import com.velrator.cdt.debug.adm.services.IAdmTargetService;
import com.velrator.cdt.debug.adm.services.ICurrentConsumptionSetting.TimestampRangeType;
import com.velrator.cdt.debug.adm.services.ICurrentConsumptionSetting.TriggerSettingStatus;
import com.velrator.cdt.debug.consumptioncurrent.Activator;
import com.velrator.cdt.debug.consumptioncurrent.models.AcquisitionSettingModel;
import com.velrator.cdt.debug.consumptioncurrent.models.AcquisitionSettingModel.AcquisitionTerm;
import com.velrator.cdt.debug.consumptioncurrent.models.CurrentConsumptionModel;
import com.velrator.cdt.debug.consumptioncurrent.models.MonitorPointsModel;
import com.velrator.cdt.debug.consumptioncurrent.models.TriggerConditionModel;
import com.velrator.cdt.debug.consumptioncurrent.views.ConsCurrentView;
import com.velrator.cdt.debug.consumptioncurrent.views.ConsCurrentView.TrimDirection;
import com.velrator.cdt.dsf.gdb.service.GdbCommandMonitor;
import com.velrator.cdt.dsf.gdb.service.ITargetGroupDownloadDoneDMEvent;
import com.velrator.common.selectionmanager.IDebugContextSelectionListener;
import com.velrator.hardwaredebug.launch.options.CoreSettingsHelper;

import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.eclipse.cdt.core.IBinaryParser.IBinaryObject;
import org.eclipse.cdt.core.IBinaryParser.ISymbol;
import org.eclipse.cdt.core.settings.model.ICConfigExtensionReference;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.debug.core.CDebugUtils;
import org.eclipse.cdt.dsf.concurrent.CountingRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.DsfExecutor;
import org.eclipse.cdt.dsf.concurrent.DsfRunnable;
import org.eclipse.cdt.dsf.concurrent.ImmediateExecutor;
import org.eclipse.cdt.dsf.concurrent.Query;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.IRunControl;
import org.eclipse.cdt.dsf.gdb.launching.LaunchUtils;
import org.eclipse.cdt.dsf.service.DsfServiceEventHandler;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.utils.elf.parser.GNUElfParser;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.swt.widgets.Display;

/**
 * The class ConsCurrentServicesManager provides APIs for accessing service on ADM layer
 */
public class ConsCurrentServicesManager implements DsfSession.SessionEndedListener, DsfSession.SessionStartedListener,
        IDebugContextSelectionListener {

    /**
     * Enum state of the program
     */
    public enum ProgramState {
        /**
         * RUNNING and SUSPENDED come from getProgramStatus when the suspension query answers;
         * NOT_CONNECTED is returned when there is no session or the query yields no answer.
         */
        RUNNING, //
        SUSPENDED, //
        NOT_CONNECTED
    }
    
    /** The Constant DEFAULT_TIMESTAMP_RANGE. */
    public static final ITimestampRange DEFAULT_TIMESTAMP_RANGE = new TimestampRange(0L, 300000000L);

    /** The Constant DEFAULT_DIV_RANGE. */
    public static final int DEFAULT_DIV_RANGE = 1;

    /**
     * Number of sub-requests that setAcquisitionSetting starts: the acquisition condition, the
     * sampling mode and the monitor mode. It is the done count of the CountingRequestMonitor
     * there, so adding or removing a request means changing this value, or the query never
     * completes or completes early.
     */
    private static final int SET_ACQUISITION_SETTING_COMPLETED = 3;

    /** The Constant DEFAULT_TIME_STR. */
    private static final String DEFAULT_TIME_STR = "300000000"; // 300ms for the maximum of chart time span

    /**
     * Minimum toolchain versions compared by isToolchainSupportRebuild and isToolchainSupport; a
     * comparison result of zero or more counts as supported.
     */
    private static final String RX_MINIMUM_VERSION_SUPPORT = "v2.08.00";
    private static final String RL_MINIMUM_VERSION_SUPPORT = "v1.05.00";

    /** The default time. */
    private static final BigInteger DEFAULT_TIME = new BigInteger(DEFAULT_TIME_STR);

    /** The is cancel getting data. */
    private boolean isStopGetData = false;

    /** The is need to get more data. */
    private boolean isNeedToGetMoreData = false;

    /** The reload job. */
    private ReloadJob reloadJob;

    /** The initialize job. */
    private InitializeJob initializeJob;

    /** if target is E2 Emulator device. */
    private boolean isE2EmulatorDevice;

    /** if target is E2 Emulator device and is resumed by resume (F5) command. */
    private boolean isResumeEmulator = false;

    /**
     * The helper object for collecting current consumption information of emulator E2 device.
     */
    private ICurrentConsumptionResult currentConsumptionResult;

    /**
     * Replaced by the range that getCurrentConsumptionTotalTimestamp receives; that data can be
     * null, which is why getMaximumTimeStampRange falls back to DEFAULT_TIMESTAMP_RANGE.
     */
    private ITimestampRange maximumTimeStampRange = DEFAULT_TIMESTAMP_RANGE;
    /**
     * Set by getMonitorPointTotalTimestamp; read by getMonitorPointTimeStamps(),
     * getMonitorPointDataOnSuspend and getTotalTimeStampRange.
     */
    private ITimestampRange maximumMonitorPointTimestampRange = DEFAULT_TIMESTAMP_RANGE;

    /**
     * Filled by InitializeJob; used for the unsupported reason and for setCurrentMonitorMode.
     * setAcquisitionSetting refuses to run while it is null, because setCurrentMonitorMode calls
     * it without a null check.
     */
    private IAdmTargetService currentAdmTargetService;

    /**
     * Each of these three flags is written by one callback inside setAcquisitionSetting; success,
     * and isSetAcquisitionSettingDone, need all three to be true.
     */
    private boolean isSetCurrentAcquisitionConditionDone;
    private boolean isSetMonitorSamplingModeDone;
    private boolean isSetCurrentMonitorModeDone;
    /**
     * Completion flag and outcome of setTriggerCondition; the caller waits on the first and
     * returns the second.
     */
    private boolean isSetTriggerConditionCompleted;
    private boolean setTriggerConditionResult;
    private ICurrentConsumptionResult currentConsumptionResultData;
    /**
     * Set to false before the request in getDataWithoutUpdateChart and back to true by the
     * callback or the exception path, so the waiting loop there ends in either case.
     */
    private boolean isFinishGetCurrentConsumptionData;

    /**
     * True for its support for rebuild The debug tool is E2/E2 Lite and the tool-chain support for rebuild (RL 1.05.00 or RX 2.08.00 and above)
     */
    private boolean isSupportRebuild;

    /**
     * True when the request for the monitor point address has completed
     */
    private boolean isSetMonitorPoint;

    /**
     * Address of monitor point
     */
    private String monitorPointsAddress;

    /** Map between monitor point id and its timestamps */
    private Map<Integer, List<Long>> monitorPointTimeStampsMap;

    /**
     * True if the debug session was resumed by starting a measurement
     */
    private boolean isResumedByStartMeasurement;

    /**
     * Session for which initialization was last triggered; debugContextSelectionChanged compares
     * against it so that selecting the same session again does not reschedule InitializeJob.
     * Cleared by the not-available event handler.
     */
    private String previousSessionId;
    
    /**
     * Status of the last acquisition-condition request; reset to F_UNKNOWN at the start of every
     * setAcquisitionSetting call, so the getter reports F_UNKNOWN until the callback arrives.
     */
    private TriggerSettingStatus acquisitionConditionSettingStatus;
    
    /**
     * Status of the last setTriggerCondition request, reset to F_UNKNOWN at the start of each call
     * and replaced by the callback's data.
     */
    private TriggerSettingStatus triggerConditionSettingStatus;
    
    /**
     * Completion flags for the polling waits in getCurrentConsumptionTotalTimestamp,
     * getCurrentConsumptionDataOnSuspend, getMonitorPointTotalTimestamp and clearMonitorPoints;
     * each loop sleeps 200 ms between checks until the callback sets its flag.
     */
    private boolean getCurrentConsumptionTotalTimestampCompleted;
    
    private boolean getCurrentConsumptionDataSuspendCompleted;
    
    private boolean getMonitorPointTotalTimestampCompleted;
    
    private boolean clearMonitorPointsCompleted;

    /**
     * Substring that isSimulator looks for inside the debug tool id from the launch configuration.
     */
    private static final String ID_SIMULATOR = ".simulator.";
    
    /**
     * Written only as a side effect of isToolchainSupportRebuild and cleared in sessionEnded, so
     * the getters are meaningful only after that check has run in the current session.
     */
    private boolean isRLToolchainSupported = false;
    private boolean isRXToolchainSupported = false;

    /**
     * The empty string means no reason has been received; isUsingExternalPower treats any other
     * value as true. Reset to empty on the ending session's executor in sessionEnded.
     */
    private String unsupportMessage = "";

    // Map of module id (Key) - module name (Value)
    private Map<Integer, String> moduleDetails;

    /**
     * The Class InitializeJob.
     *
     */
    private class InitializeJob extends Job {

        /**
         * Instantiates a new initialize job.
         */
        InitializeJob() {
            // One instance is reused by initializeDebugInformation, so initialization requests
            // never run in parallel with each other.
            super("Init Job"); //$NON-NLS-1$

            // INTERACTIVE priority and system status follow the Eclipse Jobs API: the job is
            // preferred over long-running work and is not shown in the progress UI.
            setPriority(Job.INTERACTIVE);
            setSystem(true);
        }

        /**
         * Returns false only when the project toolchain meets the rebuild version, the session is
         * not both an RX toolchain and the simulator, and an E2 emulator is in use; every other
         * case returns true. The order matters: isToolchainSupportRebuild sets the RX flag before
         * isRXToolchainSupported reads it. Example: an RL toolchain at or above its minimum, with
         * an E2 emulator, gives true, then true (RX flag false), then false.
         */
        public boolean isFeatureUnsupported() {
            if (isToolchainSupportRebuild() && (!isRXToolchainSupported() || !isSimulator())) {
                if (isUsingE2Emulator()) {
                    return false;
                } else {
                    return true;
                }
            }
            return true;
        }
        
        /* (non-Javadoc)
         * @see org.eclipse.core.runtime.jobs.Job#run(org.eclipse.core.runtime.IProgressMonitor)
         */
        @Override
        public IStatus run(IProgressMonitor monitor) {
            // Both lookups dispose the shared tracker and create a new one, so the second call
            // disposes the tracker made by the first; either may also adopt the first active
            // session when no id is set.
            currentMonitorService = getADMCurrentMonitorService();
            currentAdmTargetService = getADMCurrentTargetService();

            // check if project using E2 emulator or not
            isE2EmulatorDevice = isUsingE2Emulator();

            // Cleared so that the view treats the feature as unsupported until the asynchronous
            // support check below answers.
            isSupported = false;
            // Without a monitor service there is nothing to query: the view is reset on the UI
            // thread, the disable reason is shown only when isFeatureUnsupported says so, and the
            // job ends cancelled.
            if (currentMonitorService == null) {
                DsfSession session = getSession();
                if (session != null) {
                    // The job runs on a worker thread, so widget calls are posted to the SWT UI
                    // thread.
                    Display.getDefault().asyncExec(new Runnable() {

                        @Override
                        public void run() {
                            if (parentView != null && !parentView.isDisposed()) {
                                // Redraw view.
                                parentView.setDefaultStatusOfConsumptionCurrent(true);
                                if (isFeatureUnsupported()) {                                    
                                    parentView.showDisableReason();
                                }
                            }
                        }
                    });
                }
                return Status.CANCEL_STATUS;
            }

            // Statistics are cleared before a new support query so the view does not show values
            // from an earlier session.
            averageCurrent = 0.0f;
            maximumCurrent = 0.0f;
            frameCount = 0;
            DsfSession session = getSession();
            if (session == null) {
                return Status.CANCEL_STATUS;
            }
            DsfExecutor executor = session.getExecutor();
            
            // Asynchronous: the job returns OK before the answer arrives, and handleSuccess runs
            // later on the session executor. When the request fails, isSupported stays false and
            // no view refresh is posted.
            currentMonitorService.isCurrentMonitorSupported(currentMonitorContext, new DataRequestMonitor<Boolean>(executor, null){
                @Override
                public void handleSuccess() {
                   isSupported =  getData();
                   if (isSupported) {
                       // setEnableConsumptionCurrent returns at once unless isSupported is true,
                       // which is why the assignment above must come first.
                       setEnableConsumptionCurrent(CurrentConsumptionModel.getInstance().isConsumptionCurrentEnable());
                   } else if (currentAdmTargetService != null) {
                       // The reason request completes on its own schedule, so unsupportMessage may
                       // change after showDisableReason below has already run.
                       updateUnsupportedMessage();
                   }
                   
                   // The view is refreshed in both outcomes so the on/off state and disable reason
                   // match the answer.
                   Display.getDefault().asyncExec(new Runnable() {

                       @Override
                       public void run() {
                           if (parentView != null && !parentView.isDisposed()) {
                               // Redraw view.
                               parentView.setDefaultStatusOfConsumptionCurrent(true);
                               parentView.showDisableReason();
                           }
                       }
                   });
                }
            });

            return Status.OK_STATUS;
        }

    }

    /**
     * The Class ReloadJob.
     *
     */
    private class ReloadJob extends Job {

        /**
         * Instantiates a new reload job.
         */
        ReloadJob() {
            // Created anew by the suspend handler each time a running phase ends; cancelJobs and
            // the about-to-resume handler cancel the latest instance.
            super("Reload Job"); //$NON-NLS-1$

            setPriority(Job.INTERACTIVE);
            setSystem(true);
        }

        /* (non-Javadoc)
         * @see org.eclipse.core.runtime.jobs.Job#run(org.eclipse.core.runtime.IProgressMonitor)
         */
        @Override
        public IStatus run(IProgressMonitor monitor) {

            // Fetched here if InitializeJob has not set it yet.
            if (currentMonitorService == null) {
                currentMonitorService = getADMCurrentMonitorService();
            }

            try {

                // Checked before any request is sent; a job cancelled by the about-to-resume
                // handler ends without touching the data.
                if (monitor.isCanceled()) {
                    return Status.CANCEL_STATUS;
                }

                DsfExecutor executor = getSession().getExecutor();

                // isResumeEmulator is set by the suspend handler for E2 sessions not resumed by a
                // measurement start; in that case, or when a service or executor is missing, the
                // old data is cleared and the chart reset instead of reloading.
                if (currentMonitorService == null || executor == null || isResumeEmulator) {
                    updateChartWithoutMeasuredData();
                    return Status.CANCEL_STATUS;
                }

                // Only issues the requests; their callbacks finish later on the executor, so an OK
                // status means the requests were sent, not that the data has arrived.
                getCurrentConsumptionData(monitor, executor);

                return !monitor.isCanceled() ? Status.OK_STATUS : Status.CANCEL_STATUS;
            } catch (Exception ex) {
                // Any failure is logged and the job ends cancelled rather than propagating to the
                // job manager.
                Activator.logError(ex.getMessage(), ex);
            }

            return Status.CANCEL_STATUS;
        }

        /**
         * Gets the current consumption information.
         *
         * @param monitor the monitor
         * @param executor the executor
         * @throws InvalidParameterException the invalid parameter exception
         */
        private void getCurrentConsumptionData(IProgressMonitor monitor, DsfExecutor executor)
                throws InvalidParameterException {
            // Get consumption current from emulator
            if (isE2EmulatorDevice) {
                // Get current consumption information of emulator E2 device which is collected in Action "E2 Rl78 Post-Measurement" 
                // and check if the helper Jobs for this action finished completely.
                E2Rl78PostMeasurementProcessManager.getInstance().invokeProcessAndAwait(ConsCurrentServicesManager.this,
                        executor);
            } else { // not using E2 emulator
                // In the non-E2 path data is fetched only when supported; the else branch sends
                // nothing and sets the flag to true so the next reload takes the fetching branch.
                if (isSupported) {
                    // Get Debug information such as: maximum current, average current, the number of frames, ...
                    currentMonitorService.getCurrentConsumptionDetails(currentMonitorContext, new DataRequestMonitor<ICurrentConsumptionDetails>(
                            executor, null) {
                        @Override
                        public void handleSuccess() {
                            // The details callback fills the statistics that
                            // getCurrentConsumptions uses as its frame target; a null result sets
                            // them to zero.
                            ICurrentConsumptionDetails result = getData();
                            currentConsumptionDetails = result;
                            if (result != null) {
                                maximumCurrent = result.getMaxCurrent();
                                averageCurrent = result.getAverageCurrent();
                                frameCount = result.getFrameCount();
                            } else {
                                maximumCurrent = 0f;
                                averageCurrent = 0f;
                                frameCount = 0;
                            }
                            // Checked after the statistics are stored so a cancelled job leaves
                            // the frame list as it was.
                            if (monitor.isCanceled()) {
                                return;
                            }
                            // Get data of all frames
                            currentConsumptions.clear();
                            // Requests every reported frame, for example 0 to 499 when frameCount
                            // is 500. A response can hold fewer frames; because isSuspendEvent is
                            // set on suspend, getCurrentConsumptions keeps requesting from the
                            // size reached until the target is met.
                            getCurrentConsumptions(null, 0, frameCount - 1);
                        }
                    });
                    // Sent right after the details request; the two are independent and their
                    // callbacks may arrive in either order. handleCompleted also runs on failure,
                    // when getData can be null.
                    currentMonitorService.getCurrentConsumptionModules(currentMonitorContext, new DataRequestMonitor<IModuleDetails[]>(
                            executor, null) {
                        @Override
                        public void handleCompleted() {
                            IModuleDetails[] result = getData();
                            getDetailedCurrentConsumptionModule(result);
                        }
                    });

                    // Check if this job is cancelled or not.
                    if (monitor.isCanceled()) {
                        return;
                    }

                } else {
                    isSupported = true;
                }
            }
        }
        
        /**
         * Builds a fresh id-to-name map; a duplicate id keeps the last name, and a null result
         * leaves the previous map in place.
         */
        private void getDetailedCurrentConsumptionModule(IModuleDetails[] result) {

            if (result != null) {
                // Get Detailed information
                moduleDetails = new HashMap<Integer, String>();
                for (IModuleDetails iModuleDetails : result) {
                    moduleDetails.put(iModuleDetails.getModuleId(), iModuleDetails.getModuleName());
                }
            } 
        }

    }

    /**
     * The target device group name for RL78
     */
    public static String RL78_DEVICE_GROUP = "RL78"; //$NON-NLS-1$

    /**
     * Statistics written by the details callback or setCurrentConsumptionDetails and zeroed by
     * resetData. frameCount is the reported total; getFrameCount instead returns how many frames
     * are held in the list.
     */
    private float averageCurrent;
    private float maximumCurrent;
    private int frameCount;
    private boolean isSupported;
    /**
     * Shared by the UI thread, the jobs and the session executor. Set by sessionStarted,
     * debugContextSelectionChanged and the fallback in getSession, which may switch it to the
     * first active session.
     */
    private String currentSessionId;
    /**
     * Lazily created; the same instance is passed to addServiceEventListener, so the annotated
     * handlers are called on it.
     */
    private static ConsCurrentServicesManager instance;

    /** all of debug information *. The total of whole frame data detail */
    private ICurrentConsumptionDetails currentConsumptionDetails;

    /** The desired frame data - consumption current */
    private ArrayList<ICurrentConsumption> currentConsumptions = new ArrayList<>();

    /** The parent view. */
    private ConsCurrentView parentView;
    /**
     * Set by InitializeJob or ReloadJob; most request methods return early while it is null.
     * clearConsumptionCurrentData looks up its own service instead of using this field.
     */
    IAdmCurrentMonitorService currentMonitorService;

    /**
     * Built from currentSessionId and rebuilt whenever the id changes; sessionEnded sets it to
     * null, which makes the request methods return early.
     */
    private IAdmCurrentMonitorService.IAdmCurrentMonitorContext currentMonitorContext;
    /** dsfTrackers */
    private DsfServicesTracker tracker;

    /**
     * Set true on a non-step resume when supported and false by the suspend handler when it
     * schedules a reload; the suspend handler reloads only if this is true, so a step does not
     * trigger a reload.
     */
    private boolean isProgramRunning;

    /**
     * Set on every suspend; getCurrentConsumptions reads it to pick the mode that fetches until
     * the frame target or DEFAULT_TIME is reached, and clears it when that mode finishes.
     */
    private boolean isSuspendEvent = false;

    /**
     * Set by the resume handler when no data is available yet for the chart.
     */
    private boolean isFirstTimeExecution = false;

    /**
     * Starts true and is flipped immediately (not on the UI thread) by the resume and suspend
     * handlers.
     */
    private boolean isDebugSuspended = true;

    /**
     * Constructor
     */
    protected ConsCurrentServicesManager() {
        // Construction has side effects: it looks up the session, runs a blocking suspension query
        // and schedules InitializeJob, so the first getInstance call does this work.
        initializeServices();
    }

    /**
     * Gets the single instance of ConsCurrentServicesManager.
     *
     * @return single instance of ConsCurrentServicesManager
     */
    public static ConsCurrentServicesManager getInstance() {
        // Not synchronized; creation relies on callers reaching getInstance first from one thread.
        if (instance == null) {
            instance = new ConsCurrentServicesManager();
        }
        return instance;
    }

    /**
     * Sets the parrent view.
     *
     * @param view
     *        the new parrent view
     */
    public void setParrentView(ConsCurrentView view) {
        parentView = view;
    }

    /**
     * Gets the current consumption details.
     *
     * @return the current consumption details
     */
    public ICurrentConsumptionDetails getCurrentConsumptionDetails() {
        return currentConsumptionDetails;
    }

    /**
     * Sets the current consumption details.
     *
     * @param currentConsumptionDetails
     *        the new current consumption details
     */
    public void setCurrentConsumptionDetails(CurrentConsumptionDetailsData currentConsumptionDetails) {
        // Stores the details and copies the statistics only when non-null; passing null clears the
        // details but keeps the previous statistics.
        this.currentConsumptionDetails = currentConsumptionDetails;
        if (currentConsumptionDetails != null) {
            averageCurrent = currentConsumptionDetails.getAverageCurrent();
            maximumCurrent = currentConsumptionDetails.getMaxCurrent();
            frameCount = currentConsumptionDetails.getFrameCount();
        }
    }

    public boolean isDebugSuspended() {
        return isDebugSuspended;
    }

    /**
     * Gets the current consumption.
     *
     * @return the current consumption
     */
    public ArrayList<ICurrentConsumption> getCurrentConsumptions() {
        // Returns the live list, not a copy; code iterating it should lock on the list as the
        // chart getters and convertDataFrames do.
        return currentConsumptions;
    }

    /**
     * Call sub-process to get current consumption by using RequestMonitor.
     *
     * @param monitor the monitor
     * @param startIndex the start index
     * @param endIndex the end index
     */
    public void getCurrentConsumptions(IProgressMonitor monitor, int startIndex, int endIndex) {

        // Cancellation before sending sets isStopGetData, which also stops the full-view fetching
        // loop below.
        if ((monitor != null) && monitor.isCanceled()) {
            setCancelGettingData(true);
            return;

        }

        DsfExecutor executor = getSession().getExecutor();
        // Fetches frames startIndex to endIndex and, from the callback, may call itself again
        // starting at the current list size. Which continuation applies depends on isSuspendEvent,
        // then isNeedToGetMoreData, then the view's full-view flag; when none is set the frames
        // are appended and nothing more happens. A null or empty response ends the chain with a
        // refresh.
        currentMonitorService
                .getCurrentConsumption(currentMonitorContext, startIndex, endIndex, new DataRequestMonitor<ICurrentConsumption[]>(executor, null) {
                    @Override
                    public void handleCompleted() {
                        if ((monitor != null) && monitor.isCanceled()) {
                            setCancelGettingData(true);
                            return;
                        }

                        // convertDataFrames appends to the same list object, so the assignment
                        // keeps the reference unchanged when the list is non-null.
                        ICurrentConsumption[] result = getData();
                        if ((result != null) && (result.length > 0)) {
                            currentConsumptions = convertDataFrames(result, currentConsumptions);
                            int size = currentConsumptions.size();
                            if (isSuspendEvent) {
                                // Check if All data (get from executable) have been collected or not.
                                // If not -> get more data
                                if ((size < frameCount)
                                        && (currentConsumptions.get(size - 1).getTime().compareTo(DEFAULT_TIME) != 1)) {
                                    // Continues from the first missing index with the same end.
                                    // Example: frameCount 1000 and 400 frames held whose last
                                    // cumulative time is not above DEFAULT_TIME, so compareTo
                                    // returns 0 or -1 and the next request starts at 400. The
                                    // chain stops once all frames are held or the last time passes
                                    // DEFAULT_TIME.
                                    getCurrentConsumptions(monitor, size, endIndex);
                                } else {
                                    // Cleared so later fetches use the chart-range or full-view
                                    // modes.
                                    isSuspendEvent = false;
                                    if ((monitor != null) && monitor.isCanceled()) {
                                        setCancelGettingData(true);
                                        return;
                                    }
                                    Display.getDefault().asyncExec(new Runnable() {

                                        @Override
                                        public void run() {
                                            if (parentView != null && !parentView.isDisposed()) {
                                                // Redraw view.
                                                parentView.refreshView();
                                            }
                                        }
                                    });
                                }

                            } else {
                                // Check if a new data frame within Chart range have been collected or not.
                                // If not -> get more data
                                // If all the whole data frame have been collected -> finished
                                if (isNeedToGetMoreData) {
                                    // Time of the newest frame, converted by the view's unit
                                    // factor so it can be compared with the chart's maximum time.
                                    double timeOfLatestFrame = getXValuesOnChart()[getXValuesOnChart().length - 1]
                                            / parentView.getValueWhenChangeTimeUnit();
                                    double maximumTimeInChart = parentView.getMaximumTimeInChart();

                                    // Example: chart maximum 50 and newest frame at 30, with
                                    // frames still missing, so another request is sent; with the
                                    // newest frame at 60 the chain stops and the chart is redrawn
                                    // once.
                                    if ((size < frameCount) && (maximumTimeInChart > timeOfLatestFrame)) {
                                        getCurrentConsumptions(monitor, size, endIndex);
                                    } else {
                                        isNeedToGetMoreData = false;
                                        if ((monitor != null) && monitor.isCanceled()) {
                                            setCancelGettingData(true);
                                            return;
                                        }
                                        Display.getDefault().asyncExec(new Runnable() {

                                            @Override
                                            public void run() {
                                                if (parentView != null && !parentView.isDisposed()) {
                                                    // Redraw at once all line series when have a new data frame
                                                    //      within Chart range have been collected.
                                                    parentView.updateChartOfNewData();
                                                }
                                            }
                                        });
                                    }
                                } else if (parentView.isGetFullDataEvent()) { // In case: Chart's time
                                                                              // unit is set to "Full
                                                                              // view" mode
                                    if ((size < frameCount) && (!isStopGetData)) {
                                        // Full-view mode keeps fetching until every frame is held
                                        // or setCancelGettingData(true) has been called.
                                        getCurrentConsumptions(monitor, size, endIndex);
                                    } else {
                                        // The full-view flag is cleared here rather than by the
                                        // view once all frames are fetched or fetching is stopped.
                                        parentView.setGetFullDataEvent(false);
                                    }
                                }
                            }

                        } else {
                            // An empty or null response ends the chain; the view is refreshed with
                            // whatever is already held.
                            Display.getDefault().asyncExec(new Runnable() {

                                @Override
                                public void run() {
                                    if (parentView != null && !parentView.isDisposed()) {
                                        parentView.refreshView();
                                    }
                                }
                            });
                        }
                    }
                });

    }

    /**
     * Convert data frames.
     *
     * @param result the result
     * @param currentList the current list
     * @return the array list
     */
    private ArrayList<ICurrentConsumption> convertDataFrames(ICurrentConsumption[] result,
            ArrayList<ICurrentConsumption> currentList) {
        // Either argument null returns the list unchanged, so an unusable response appends
        // nothing.
        if (result == null || currentList == null) {
            return currentList;
        }

        ArrayList<ICurrentConsumption> newResult = new ArrayList<>();
        ICurrentConsumption lastElementOfCurrentList;
        // Device times are intervals from the previous frame; each one is added to the last
        // absolute time to get a cumulative time. For an empty list the base is time 0; for
        // example, intervals 10, 5 become 10, 15.
        if (currentList.size() > 0) {
            lastElementOfCurrentList = currentList.get(currentList.size() - 1);
        } else {
            // Seed used only for its zero time when the list is empty; it is never added to the
            // list.
            lastElementOfCurrentList = new CurrentConsumptionData(BigInteger.ZERO, null);
        }
        for (int i = 0; i < result.length; i++) {
            ICurrentConsumption iCurrentConsumption = result[i];
            BigInteger intervalTime = iCurrentConsumption.getTime();
            BigInteger previousTime = lastElementOfCurrentList.getTime();

            CurrentConsumptionData currentConsumptionData
                    = new CurrentConsumptionData(previousTime.add(intervalTime),
                    iCurrentConsumption.getData());

            lastElementOfCurrentList = currentConsumptionData;
            newResult.add(currentConsumptionData);
        }
        // The lock is held only for addAll, because the conversion was done beforehand into
        // newResult; the chart getters read the list under the same lock.
        synchronized (currentList) {
            currentList.addAll(newResult);
        }
        return currentList;
    }

    /**
     * Sets the current consumptions.
     *
     * @param currentConsumptions the new current consumptions
     */
    public void setCurrentConsumptions(ArrayList<ICurrentConsumption> currentConsumptions) {
        // Replaces the list reference; later appends by convertDataFrames go to the new list.
        this.currentConsumptions = currentConsumptions;
    } 

    /**
     * Checks if is current supported.
     *
     * @return true, if is current supported
     */
    public boolean isCurrentSupported() {
        return isSupported;
    }

    /**
     * Returns if the current debug session support multi-core or not.
     * 
     * @return Support multi-core or not.
     */
    public boolean isMultiCoreSupported() {
        // True only when the launch configuration enables more than one core; no configuration or
        // no core list gives false.
        ILaunchConfiguration config = getSessionLaunchConfiguration();
        if (config != null) {
            List<String> cores = CoreSettingsHelper.getEnabledCores(config);
            if (cores != null && cores.size() > 1) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }
    
    /**
     * True whenever any non-empty reason has been stored, whatever its text; a null reason also
     * gives true because it is not equal to the empty string.
     */
    public boolean isUsingExternalPower() {
        return !"".equals(unsupportMessage);
    }
    
    /**
     * Uses ImmediateExecutor, so the callback runs on whichever thread completes the request; the
     * reason is stored even when the request failed.
     */
    private void updateUnsupportedMessage() {
        try {
            currentAdmTargetService.getUnsupportedReason(ITargetData.DebugFeature.FT_CURRENT_CONSUMPTION, null,
                    new DataRequestMonitor<String>(ImmediateExecutor.getInstance(), null) {
                        @Override
                        protected void handleCompleted() {
                            unsupportMessage = getData();
                        }
                    });
        } catch (NotSupportedException e) {
            // A target that does not support the reason query leaves the previous message
            // unchanged.
            Activator.logError("TargetService not supported exception", e);
        }
    }

    /**
     * Check if the support the RL Toolchain or not.
     *
     * @return true, if is RL Toolchain supported
     */
    public boolean isRLToolchainSupported() {
    
        // Meaningful only after isToolchainSupportRebuild has run in the current session.
        return isRLToolchainSupported;
    }

    /**
     * Check if the support the RX Toolchain or not.
     *
     * @return true, if is RX Toolchain supported
     */
    public boolean isRXToolchainSupported() {
    
        return isRXToolchainSupported;
    }

    /**
     * Handle event.
     *
     * @param event
     *        the event
     */
    @DsfServiceEventHandler
    public void handleEvent(IAdmCurrentMonitorServiceAvailableEvent event) {
        // Loads the view's saved settings before scheduling InitializeJob on the UI thread.
        parentView.loadSettingsFromWorkspace();

        Display.getDefault().asyncExec(new Runnable() {

            @Override
            public void run() {
                initializeDebugInformation();
            }
        });
    }

    /**
     * The project is using E2 emulator or not
     *
     * @return true, if project using E2 emulator
     */
    private boolean isUsingE2Emulator() {
        // E2 Device information
        DsfSession currentSession = getSession();
        // Needs both a session id and a live session; a new target service object is built for the
        // session instead of using the tracked one, and any exception counts as false.
        if ((currentSessionId == null) || (currentSession == null)) {
            return false;
        }
        IAdmTargetService admTargetService = new AdmTargetService(null, currentSession);
        try {
            return admTargetService.isUsingE2Emulator(currentSessionId);
        } catch (Exception e) {
            Activator.logError(e.getMessage(), e);
        }
        return false;
    }

    /**
     * Handle event.
     *
     * @param event
     *        the event
     */
    @DsfServiceEventHandler
    public void handleEvent(IAdmCurrentMonitorServiceNotAvailableEvent event) {
        // Force terminate E2 Rl78's helping Jobs when quit debugging
        E2Rl78PostMeasurementProcessManager.getInstance().forceTerminate();
        // Settings are saved before the state is cleared; the clearing runs on the UI thread so it
        // is ordered with the view refreshes posted there.
        parentView.saveSettingsToWorkspace();
        Display.getDefault().asyncExec(new Runnable() {

            @Override
            public void run() {

                // Clears every field the chart getters read, plus the rebuild and measurement
                // flags, so a later session starts from empty.
                isProgramRunning = false;
                currentConsumptionDetails = null;
                currentConsumptions.clear();

                averageCurrent = 0;
                maximumCurrent = 0;
                frameCount = 0;

                isE2EmulatorDevice = false;
                isSupportRebuild = false;
                isResumedByStartMeasurement = false;
                // Clearing this lets debugContextSelectionChanged schedule initialization again
                // for the next session.
                previousSessionId = null;

                if (parentView != null && !parentView.isDisposed()) {
                    // Redraw view.
                    parentView.refreshView();
                }
            }
        });

    }

    /**
     * Handle event.
     *
     * @param e
     *        the event
     */
    @DsfServiceEventHandler
    public void handleEvent(final IRunControl.IResumedDMEvent e) {
        // Updated right away on the event thread; the rest of the reaction is posted to the UI
        // thread.
        isDebugSuspended = false;
        Display.getDefault().asyncExec(new Runnable() {

            @Override
            public void run() {
                // Step resumes are ignored so that stepping neither marks the program running nor
                // leads to a reload on the following suspend.
                if (isSupported && !e.getReason().equals(IRunControl.StateChangeReason.STEP)) {
                    if (!isAvailableForChartDisplay()) {
                        // No data yet, so this run counts as the first measurement.
                        isFirstTimeExecution = true;
                    }

                    isProgramRunning = true;
                    if (parentView != null && !parentView.isDisposed()) {
                        // Redraw view.
                        parentView.refreshView();

                        // The on/off button stays disabled while running and is enabled again by
                        // the suspend handler.
                        parentView.enableOnOffButton(false);
                    }
                }
            }
        });

    }

    /**
     * Handle event.
     *
     * @param e
     *        the event
     */
    @DsfServiceEventHandler
    public void handleEvent(GdbCommandMonitor.IAboutToResumeDMEvent e) {
        // Stops any reload or marker analysis still working on the data of the previous suspend
        // before the target runs again.
        if (reloadJob != null) {
            reloadJob.cancel();
        }
        
        if (parentView.getAnalyzeDataForMarkerJob() != null) {
            parentView.getAnalyzeDataForMarkerJob().cancel();
        }
        
    }

    /**
     * Handle event.
     *
     * @param e
     *        the event
     */
    @DsfServiceEventHandler
    public void handleEvent(final IRunControl.ISuspendedDMEvent e) {

        // Set before the UI work so getCurrentConsumptions uses the suspend fetching mode for this
        // reload.
        isSuspendEvent = true;
        isResumeEmulator = false;
        
        /**
         * An E2 emulator session that was not resumed by starting a measurement does not reload the
         * consumption current data.
         */
        if (!isResumedByStartMeasurement) {
            if (isE2EmulatorDevice()) {
                isResumeEmulator = true;
            }
        }
        // Cleared so only the first suspend after a measurement start counts as that measurement's
        // end.
        isResumedByStartMeasurement = false;
        isDebugSuspended = true;
        Display.getDefault().asyncExec(new Runnable() {

            @Override
            public void run() {
                // Reloads only when supported and when a non-step resume marked the program
                // running. Example: after a step, isProgramRunning is still false, so the suspend
                // that ends the step schedules nothing.
                if (isSupported && isProgramRunning) {
                    isProgramRunning = false;
                    // A new job each time; cancelJobs and the about-to-resume handler can only
                    // cancel the latest one.
                    reloadJob = new ReloadJob();
                    reloadJob.schedule();

                    if (parentView != null && !parentView.isDisposed()) {
                        parentView.enableOnOffButton(true);
                    }
                }
            }
        });

    }

    /**
     * Invoked at the start of the session.
     *
     * @param session
     *        the session
     */
    @Override
    public void sessionStarted(final DsfSession session) {
        // Old id and context are dropped at once so nothing uses them before the executor task
        // sets the new ones.
        if (currentSessionId != null) {
            currentSessionId = null;
            currentMonitorContext = null;
        }
        session.getExecutor().execute(new DsfRunnable() {
            @Override
            public void run() {
                // Support is re-evaluated for the new session; until InitializeJob answers, the
                // feature is treated as unsupported.
                isSupported = false;
                // registers listener for IAdmCurrentMonitorServiceAvailableEvent event
                // and IAdmCurrentMonitorServiceNotAvailableEvent event.
                session.addServiceEventListener(instance, null);

                // Id and context are set on the new session's executor thread after the listener
                // is registered.
                currentSessionId = session.getId();
                currentMonitorContext = new AdmCurrentMonitorContext(currentSessionId);
            }
        });
    } 

    /**
     * Invoked at the end of the session.
     *
     * @param session
     *        the session
     */
    @Override
    public void sessionEnded(DsfSession session) {
        // Resets state only when the ending session is the tracked one or none is tracked; the
        // view update and job cancellation below happen for any ending session.
        if (session.getId().equals(currentSessionId) || (currentSessionId == null)) {
            currentSessionId = null;
            currentMonitorContext = null;
            isE2EmulatorDevice = false;
            isSupportRebuild = false;
            currentConsumptionResult = null;
            isSupported = false;
            isRLToolchainSupported = false;
            isRXToolchainSupported = false;

            // Listener removal and message reset run on the ending session's executor.
            session.getExecutor().execute(new DsfRunnable() {
                @Override
                public void run() {
                    session.removeServiceEventListener(instance);
                    unsupportMessage = "";
                }
            });
        }

        Display.getDefault().asyncExec(new Runnable() {

            @Override
            public void run() {
                if (parentView != null && !parentView.isDisposed()) {
                    // Redraw view.
                    parentView.setDefaultStatusOfConsumptionCurrent(false);
                    parentView.showDisableReason();
                    parentView.endSession();
                }
            }
        });

        // Stops reload and initialization work that would otherwise query a session that has
        // ended.
        cancelJobs();
    }

    /**
     * Gets the ADM current monitor service.
     *
     * @return the ADM current monitor service
     */
    private IAdmCurrentMonitorService getADMCurrentMonitorService() {
        // The tracker is shared with getADMCurrentTargetService; each call disposes the previous
        // one before creating another.
        if (tracker != null) {
            tracker.dispose();
        }
        tracker = (DsfServicesTracker) null;

        // With no tracked session, the first active session is adopted and its context built.
        if (currentSessionId == null) { // get the default active session
            DsfSession[] sessions = DsfSession.getActiveSessions();
            if (sessions.length > 0) {
                currentSessionId = sessions[0].getId();
                currentMonitorContext = new AdmCurrentMonitorContext(currentSessionId);
            }
        }

        if (currentSessionId != null) {
            tracker = new DsfServicesTracker(Activator.getBundleContext(), currentSessionId);
        }

        if (tracker != null) {

            final DsfServicesTracker fTracker = tracker;

            // DSF services must be read on the session executor; the Query lets this thread wait
            // for the answer with get().
            Query<IAdmCurrentMonitorService> getServiceQuery = new Query<IAdmCurrentMonitorService>() {

                @Override
                protected void execute(DataRequestMonitor<IAdmCurrentMonitorService> rm) {

                    IAdmCurrentMonitorService service =
                            fTracker
                                    .getService(IAdmCurrentMonitorService.class);
                    if (service != null) {
                        rm.setData(service);
                    } else {
                        rm.setData((IAdmCurrentMonitorService) null);
                    }

                    rm.done();
                }
            };

            // getSession may switch currentSessionId if the tracked session is no longer active.
            DsfSession session = getSession();
            if (session == null) {
                return null;
            }
            DsfExecutor executor = session.getExecutor();

            if (executor != null) {
                // get() blocks until the executor has run the query, so this method must not be
                // called on that executor thread; interruption or failure leaves the result null.
                executor.submit(getServiceQuery);

                IAdmCurrentMonitorService service = null;
                try {
                    service = getServiceQuery.get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }

                return service;
            }

        }
        return null;
    }

    /**
     * Gets the ADM target service.
     *
     * @return the ADM target service
     */
    protected IAdmTargetService getADMCurrentTargetService() {
        if (tracker != null) {
            tracker.dispose();
        }
        tracker = null;

        if (currentSessionId == null) { // get the default active session
            DsfSession[] sessions = DsfSession.getActiveSessions();
            if (sessions.length > 0) {
                currentSessionId = sessions[0].getId();
                currentMonitorContext = new AdmCurrentMonitorContext(currentSessionId);
            }
        }

        if (currentSessionId != null) {
            tracker = new DsfServicesTracker(Activator.getBundleContext(), currentSessionId);
        }

        if (tracker != null) {

            // Same lookup pattern as getADMCurrentMonitorService, returning the target service.
            Query<IAdmTargetService> getServiceQuery = new Query<IAdmTargetService>() {

                @Override
                protected void execute(DataRequestMonitor<IAdmTargetService> rm) {

                    IAdmTargetService service =
                            tracker.getService(IAdmTargetService.class);
                    if (service != null) {
                        rm.setData(service);
                    } else {
                        rm.setData((IAdmTargetService) null);
                    }

                    rm.done();
                }
            };

            DsfSession session = getSession();
            if (session == null) {
                return null;
            }
            DsfExecutor executor = session.getExecutor();

            if (executor != null) {
                executor.submit(getServiceQuery);

                IAdmTargetService targetService = null;
                try {
                    targetService = getServiceQuery.get();
                } catch (InterruptedException | ExecutionException e) {
                    Activator.logError(e.getMessage(), e);
                }
                return targetService;
            }
        }
        
        return null;

    }

    /**
     * Returns a DSF session for the current session.
     *
     * @return DSF session
     */
    public DsfSession getSession() {

        // Resolution order: the tracked id if its session is still active; otherwise the first
        // active session; otherwise null with the id cleared. Example: tracked session A has ended
        // and B is active, so the id becomes B. The monitor context is built only in the branch
        // where no id was set.
        DsfSession session = null;

        if (currentSessionId != null) {
            session = DsfSession.getSession(currentSessionId);
            if ((session == null) || !session.isActive()) {
                DsfSession[] sessions = DsfSession.getActiveSessions();
                if (sessions.length > 0) {
                    currentSessionId = sessions[0].getId();
                    session = DsfSession.getSession(currentSessionId);
                } else {
                    // No active session at all: the id is cleared and null is returned.
                    currentSessionId = null;
                }
            }
        } else {
            DsfSession[] sessions = DsfSession.getActiveSessions();
            if (sessions.length > 0) {
                currentSessionId = sessions[0].getId();
                currentMonitorContext = new AdmCurrentMonitorContext(currentSessionId);
                session = DsfSession.getSession(currentSessionId);
            }
        }

        return session;
    }

    /**
     * Check for the active session.
     */
    public void initializeServices() {

        // Reads the running state with a blocking suspension query, schedules InitializeJob, then
        // on the executor resets support and records the session and context.
        DsfSession session = getSession();
        isProgramRunning = getProgramStatus(session) == ProgramState.RUNNING;

        // Initialize debug information
        initializeDebugInformation();

        if (session != null) {
            session.getExecutor().execute(new DsfRunnable() {

                @Override
                public void run() {
                    isSupported = false;
                    // The net effect is that previousSessionId equals the current id, so
                    // debugContextSelectionChanged does not schedule initialization again for this
                    // session.
                    if (!currentSessionId.equals(previousSessionId)) {
                        previousSessionId = currentSessionId;
                    }
                    currentMonitorContext = new AdmCurrentMonitorContext(currentSessionId);
                }
            });
        }
    }

    /**
     * Gets the average current.
     *
     * @return the average current
     */
    public float getAverageCurrent() {
        return averageCurrent;
    }

    /**
     * Gets the max current.
     *
     * @return the max current
     */
    public float getMaxCurrent() {
        return maximumCurrent;
    }

    /**
     * Gets the frame count.
     *
     * @return the frame count
     */
    public float getFrameCount() {
        // Counts frames actually held in the list, not the reported frameCount field; zero when
        // the list is null.
        int fCount = 0;
        if (currentConsumptions != null) {
            fCount = currentConsumptions.size();
        }
        return fCount;
    }

    /**
     * Checks if is program is running.
     *
     * @return true, if program is running
     */
    public boolean isProgramRunning() {
        return isProgramRunning;
    }

    /**
     * Check if data is available for Chart display or not.
     *
     * @return true, if is available for chart display
     */
    public boolean isAvailableForChartDisplay() {
        // Data counts as available when an E2 result exists or the reported frame count is
        // positive.
        if ((currentConsumptionResult == null) && (frameCount <= 0)) {
            return false;
        }
        return true;
    }

    /**
     * Gets the x values on chart.
     *
     * @return the x values on chart
     */
    public double[] getXValuesOnChart() {
        // The E2 path reads the timestamps of currentConsumptionResult, so callers are expected to
        // check isAvailableForChartDisplay first; each value is divided by the view's conversion
        // factor.
        if (isE2EmulatorDevice) {
            List<Long> timestamps = currentConsumptionResult.getTimestamps();
            int size = timestamps.size();
            double[] x = new double[size];
            for (int i = 0; i < size; i++) {
                x[i] = timestamps.get(i) / ConsCurrentView.VALUE_TO_CONVERT;
            }
            return x;
        } else {
            return getXValuesOnChart(currentConsumptionDetails, currentConsumptions);
        }
    }

    /**
     * Gets the x values on chart.
     *
     * @param currentConsumptionDetails the current consumption details
     * @param currentConsumptions the current consumptions
     * @return the x values on chart
     */
    public double[] getXValuesOnChart(ICurrentConsumptionDetails currentConsumptionDetails,
            ArrayList<ICurrentConsumption> currentConsumptions) {

        // Null when details or the list are missing and also when the list is empty, so callers
        // such as getCurrentChartLength must handle null.
        if ((currentConsumptionDetails == null) || (currentConsumptions == null)) {
            return null;
        }

        // Locks the list so convertDataFrames cannot append while the array is built.
        synchronized (currentConsumptions) {
            int numOfFrames = currentConsumptions.size();
            if (numOfFrames > 0) {
                double[] times = new double[numOfFrames];

                for (int i = 0; i < numOfFrames; i++) {
                    // convert ns to ms
                    times[i] = currentConsumptions.get(i).getTime().doubleValue() / ConsCurrentView.VALUE_TO_CONVERT;
                }

                return times;
            } else {
                return null;
            }
        }
    }

    /**
     * Gets the y values on chart.
     *
     * @return the y values on chart
     */
    public double[] getYValuesOnChart() {
        // In the E2 path a null current becomes -1 in the returned array.
        if (isE2EmulatorDevice) {
            List<Long> currents = currentConsumptionResult.getCurrents();
            int size = currents.size();
            double[] y = new double[size];
            for (int i = 0; i < size; i++) {
                Long currentValue = currents.get(i);
                if (currentValue != null) {
                    y[i] = currentValue;
                } else {
                    y[i] = -1;
                }
            }

            return y;
        } else {
            return getYValuesOnChart(currentConsumptionDetails, currentConsumptions);
        }
    }

    /**
     * Gets the y values on chart.
     *
     * @param currentConsumptionDetails the current consumption details
     * @param currentConsumptions the current consumptions
     * @return the y values on chart
     */
    public double[] getYValuesOnChart(ICurrentConsumptionDetails currentConsumptionDetails,
            ArrayList<ICurrentConsumption> currentConsumptions) {

        // Each frame's value is the sum over its modules; for example modules at 2.5 and 1.0 give
        // 3.5. Null inputs or an empty list give null.
        if ((currentConsumptionDetails == null) || (currentConsumptions == null)) {
            return null;
        }

        synchronized (currentConsumptions) {
            int numOfFrames = currentConsumptions.size();
            if (numOfFrames > 0) {
                double[] dataOfFrames = new double[numOfFrames];

                for (int i = 0; i < numOfFrames; i++) {
                    dataOfFrames[i] = 0.0;
                    ICurrentConsumption item = currentConsumptions.get(i);
                    for (int j = 0; j < item.getData().size(); j++) {
                        IModuleCurrentConsumption module = item.getData().get(j);
                        dataOfFrames[i] += module.getCurrentConsumption();
                    }
                }

                return dataOfFrames;
            } else {
                return null;
            }
        }
    }

    /**
     * Get debug module information
     *
     * @return the module details
     */
    public Map<Integer, String> getModuleDetails() {
        return moduleDetails;
    }

    /**
     * Reload context.
     *
     * @param newContext
     *        the new context
     */
    public void reloadContext(IAdmCurrentMonitorService.IAdmCurrentMonitorContext newContext) {

    }

    /**
     * With a context and a non-empty device, the disable reason is shown and, if the session id
     * changed, the listener is registered and the context rebuilt on that session's executor.
     * Example: selection moves from session 1 to 2, so the id becomes 2 and InitializeJob is
     * scheduled once; selecting 2 again schedules nothing.
     */
    @Override
    public void debugContextSelectionChanged(IDMContext dmc, String device) {

        if ((dmc != null) && (device != null && !device.isEmpty())) {
            parentView.showDisableReason();
              
            String id = dmc.getSessionId();
            if (!id.equals(currentSessionId)) {
                currentSessionId = id;
                final DsfSession session = getSession();
                if (session != null) {
                    session.getExecutor().execute(new DsfRunnable() {
                        @Override
                        public void run() {
                            isSupported = false;
                            // Register for the service events of this session.
                            session.addServiceEventListener(instance, null);
                            currentMonitorContext = new AdmCurrentMonitorContext(currentSessionId);

                        }
                    });
                }
            }

        }
        
        // getSession returns non-null only after setting currentSessionId, so the equals call has
        // a non-null receiver here.
        if(getSession() != null && !currentSessionId.equals(previousSessionId)) {
            Display.getDefault().asyncExec(new Runnable() {  

                @Override
                public void run() {
                    initializeDebugInformation();
                }
            }); 
            
            // Recorded right after scheduling so later selection events for the same session do
            // not schedule again.
            previousSessionId = currentSessionId;
        }

    }

    /**
     * Sets the enable consumption current.
     *
     * @param enabled
     *        the new enable consumption current
     */
    public void setEnableConsumptionCurrent(final boolean enabled) {
        // Enabling is only sent once the support check has succeeded and a session, executor,
        // service and context exist.
        if (!isSupported) {
            return;
        }

        DsfSession session = getSession();
        if (session == null) {
            return;
        }

        DsfExecutor executor = session.getExecutor();
        if ((executor == null) || (currentMonitorService == null) || (currentMonitorContext == null)) {
            return;
        }

        // Only the success callback acts. For E2 it re-evaluates rebuild support (which also sets
        // the RL/RX flags) and, when enabling, sends the trigger condition; it then updates the
        // view, loads function symbols into the monitor point model, and resets the find area to
        // the debug tool in use.
        currentMonitorService.setMonitorCurrentConsumptionEnable(currentMonitorContext, enabled,
                new RequestMonitor(executor, null) {

                    @Override
                    public void handleSuccess() {
                        if (isE2EmulatorDevice) {
                            isSupportRebuild = isToolchainSupportRebuild();
                        }
                        if (enabled && isE2EmulatorDevice) {
                            // Sent after the rebuild check; setupTriggerCondition resets the model
                            // and retries once if the condition is rejected.
                            setupTriggerCondition();
                        }

                        if (parentView != null && !parentView.isDisposed()) {
                            Display.getDefault().asyncExec(() -> {
                                if (parentView != null && !parentView.isDisposed()) {
                                    parentView.updateChartStatus();
                                    if (isE2EmulatorDevice) {
                                        parentView.updateMonitorPointsModel();
                                    }
                                }
                            });
                        }
                        if (isE2EmulatorDevice) {
                            // Parses the program binary on the executor thread to provide the
                            // function list for monitor points.
                            CurrentConsumptionModel.getInstance().getMonitorPointsModel()
                                    .setSymbols(getBinary(getSession()));
                        }
                        // reset trigger find area to match debug tool
                        CurrentConsumptionModel.getInstance().getFindConditionModel().resetFindModel(!isE2EmulatorDevice);
                    }
                });
    }

    /**
     * Clears the data of both paths, the E2 result and the frame list with its statistics, so both
     * chart getters report no data.
     */
    public void resetData() {
        currentConsumptionDetails = null;
        currentConsumptions.clear();
        currentConsumptionResult = null;

        averageCurrent = 0;
        maximumCurrent = 0;
        frameCount = 0;
    }

    /**
     * Clears the consumption current data.
     */
    public void clearConsumptionCurrentData() {

        // Local data is cleared before the service is asked to clear its own; the service is
        // looked up again here, which also replaces the shared tracker.
        resetData();

        IAdmCurrentMonitorService currentMonitorService = getADMCurrentMonitorService();
        DsfExecutor executor = getSession().getExecutor();

        if ((currentMonitorService == null) || (executor == null) || (currentMonitorContext == null)) {
            return;
        }

        currentMonitorService.clearCurrentConsumptionData(currentMonitorContext, new RequestMonitor(executor,
                null) {
            @Override
            public void handleSuccess() {
                System.out.println("Clear data");
            }
        });
    }

    /**
     * Sets the cancel getting data.
     *
     * @param isCancelGettingData the new cancel getting data
     */
    public void setCancelGettingData(boolean isCancelGettingData) {
        // Read by the full-view fetching loop in getCurrentConsumptions.
        isStopGetData = isCancelGettingData;
    }

    /**
     * Checks if is need to get data.
     *
     * @return true, if is need to get data
     */
    public boolean isNeedToGetData() {
        return isNeedToGetMoreData;
    }

    /**
     * Sets the need to get data.
     *
     * @param isNeedToGetData the new need to get data
     */
    public void setNeedToGetData(boolean isNeedToGetData) {
        isNeedToGetMoreData = isNeedToGetData;
    }

    /**
     * Flag to show that finished getting data or not. Compare between number of frame and The size of current consumptions array.
     *
     * @return true, if is finished getting data
     */
    public boolean isFinishedGettingData() {
        // Compares the held frames with the reported total; example: 300 reported and 120 held
        // gives false. With no details and an empty list both are zero, so the result is true.
        int dataFrameSize = 0;
        int frameCount = 0;
        if (getCurrentConsumptions() != null) {
            dataFrameSize = getCurrentConsumptions().size();
        }
        if (getCurrentConsumptionDetails() != null) {
            frameCount = getCurrentConsumptionDetails().getFrameCount();
        }
        if (dataFrameSize == frameCount) {
            return true;
        }

        return false;
    }

    /**
     * Stop jobs.
     */
    private void cancelJobs() {
        // Cancel 'Reload Job'
        if (reloadJob != null) {

            // Cancel only marks the job; a running ReloadJob notices it through
            // monitor.isCanceled().
            reloadJob.cancel();
        }

        // Cancel 'Init Job'
        if (initializeJob != null) {
            initializeJob.cancel();
        }
    }

    /**
     * Check if target is E2 Emulator device or not.
     *
     * @return true, if target is E2 Emulator device
     */
    public boolean isE2EmulatorDevice() {
        return isE2EmulatorDevice;
    }

    /**
     * Gets the maximum time stamp range.
     *
     * @return the maximum time stamp range
     */
    public ITimestampRange getMaximumTimeStampRange() {
        if (maximumTimeStampRange == null) {
            return ConsCurrentServicesManager.DEFAULT_TIMESTAMP_RANGE;
        }
        return maximumTimeStampRange;
    }

    /**
     * Refresh the consumption current view
     */
    public void refreshCurrentConsumptionView() {
        if (parentView != null && !parentView.isDisposed()) {
            // Posts to the chart's display and checks disposal again inside, since the view may be
            // gone when the runnable runs.
            parentView.getChart().getDisplay().asyncExec(() -> {
                if (parentView != null && !parentView.isDisposed()) {
                    parentView.refreshView();
                }
            });
        }
    }

    /**
     * Sets the acquisition setting.
     *
     * @param acquisitionSettingModel the new acquisition setting
     * @return true, if all settings were applied
     */
    public boolean setAcquisitionSetting(AcquisitionSettingModel acquisitionSettingModel) {
        // Status and the three flags are reset; the Query runs on ImmediateExecutor, so execute
        // starts the three requests in this thread, and get() blocks until all three have called
        // countingRm.done(). Example: condition OK, sampling true, monitor mode false gives false.
        acquisitionConditionSettingStatus = TriggerSettingStatus.F_UNKNOWN;
        
        if ((acquisitionSettingModel == null) || (getSession() == null)) {
            return false;
        }
        DsfExecutor executor = getSession().getExecutor();
        if ((executor == null) || currentMonitorService == null || currentMonitorContext == null
                || currentAdmTargetService == null) {
            return false;
        }

        isSetCurrentAcquisitionConditionDone = false;
        isSetMonitorSamplingModeDone = false;
        isSetCurrentMonitorModeDone = false;

        Query<Boolean> query = new Query<Boolean>() {
            @Override
            protected void execute(DataRequestMonitor<Boolean> drm) {
                CountingRequestMonitor countingRm = new CountingRequestMonitor(executor,
                        new RequestMonitor(executor, null)) {
                    @Override
                    public void handleCompleted() {
                        drm.setData(isSetCurrentAcquisitionConditionDone && isSetMonitorSamplingModeDone
                                && isSetCurrentMonitorModeDone);
                        drm.done();
                    }
                };

                setCurrentAcquisitionConditionWithErrorHandler(acquisitionSettingModel, executor, countingRm);

                setCurrentMonitorSamplingMode(acquisitionSettingModel, executor, countingRm);

                setCurrentMonitorMode(acquisitionSettingModel, executor, countingRm);

                // The done count is set after the requests are started; the counting monitor
                // completes once this many done calls have arrived, including ones that came
                // earlier.
                countingRm.setDoneCount(SET_ACQUISITION_SETTING_COMPLETED);
            }
        };

        boolean result;
        try {
            ImmediateExecutor.getInstance().execute(query);
            result = query.get();
        } catch (InterruptedException | ExecutionException e) {
            // Interruption or failure of the wait counts as not applied.
            result = false;
            Activator.logError(e.getMessage(), e);
        }
        
        return result;
    }
    
    public TriggerSettingStatus getAcquisitionConditionSettingStatus() {
        // F_UNKNOWN when no status has been stored.
        if (acquisitionConditionSettingStatus == null) {
            return TriggerSettingStatus.F_UNKNOWN;
        }
        return acquisitionConditionSettingStatus;
    }
    
    /**
     * Check if set acquisition setting is done
     *
     * @return true, if is set acquisition setting done
     */
    public boolean isSetAcquisitionSettingDone() {
        // Reflects only the most recent setAcquisitionSetting call.
        if (isSetCurrentAcquisitionConditionDone && isSetMonitorSamplingModeDone && isSetCurrentMonitorModeDone) {
            return true;
        }
        return false;
    }

    /**
     * Requests the current consumption data and updates the chart.
     *
     * @param timestampRange the timestamp range
     * @param divRange the div range
     */
    public void getCurrentConsumptionResults(ITimestampRange timestampRange, int divRange) {
        // Returns without a request when the session, executor, service, context or range is
        // missing, or when the range is empty or reversed (start at or after end).
        if (getSession() == null) {
            return;
        }

        DsfExecutor executor = getSession().getExecutor();
        if ((executor == null) || (currentMonitorService == null) || (currentMonitorContext == null)
                || (timestampRange == null)) {
            return;
        }

        if (timestampRange.getStartTimestamp() >= timestampRange.getEndTimestamp()) {
            return;
        }

        try {
            currentMonitorService.getCurrentConsumptionResultForDraw(currentMonitorContext, timestampRange,
                    divRange, new DataRequestMonitor<IAdmCurrentMonitorService.ICurrentConsumptionResult>(executor,
                            null) {

                        @Override
                        public void handleCompleted() {
                            // The stored result may be null; the view is then asked to redraw from
                            // the executor thread.
                            currentConsumptionResult = getData();

                            if (parentView == null || parentView.isDisposed()) {
                                return;
                            }
                            parentView.updateChartOfNewData();
                        }

                    });

        } catch (Exception e) {
            Activator.logError(e.getMessage(), e);
        }
    }

    /**
     * Gets the data without update chart.
     *
     * @param timestampRange the timestamp range
     * @param divRange the div range
     */
    public void getDataWithoutUpdateChart(ITimestampRange timestampRange, int divRange) {
        // Same checks as getCurrentConsumptionResults, but the caller waits until the result is
        // stored and no redraw is requested.
        if (getSession() == null) {
            return;
        }

        DsfExecutor executor = getSession().getExecutor();
        if ((executor == null) || (currentMonitorService == null) || (currentMonitorContext == null)
                || (timestampRange == null)) {
            return;
        }

        if (timestampRange.getStartTimestamp() >= timestampRange.getEndTimestamp()) {
            return;
        }

        isFinishGetCurrentConsumptionData = false;
        try {
            currentMonitorService.getCurrentConsumptionResultForDraw(currentMonitorContext, timestampRange,
                    divRange, new DataRequestMonitor<IAdmCurrentMonitorService.ICurrentConsumptionResult>(executor,
                            null) {

                        @Override
                        public void handleCompleted() {
                            currentConsumptionResult = getData();
                            isFinishGetCurrentConsumptionData = true;
                        }

                    });

        } catch (Exception e) {
            Activator.logError(e.getMessage(), e);
            isFinishGetCurrentConsumptionData = true;
        }

        // Ends when the callback or the exception path sets the flag.
        while (isFinishGetCurrentConsumptionData == false) {
            // waiting;
        }
    }
    
    /**
     * Sets the trigger condition.
     *
     * @param triggerCondition the trigger condition
     * @return true, if the trigger condition was set
     */
    public boolean setTriggerCondition(ITriggerCondition triggerCondition) {
        // Blocks until the status arrives; only OK gives true, and a null status gives false.
        triggerConditionSettingStatus = TriggerSettingStatus.F_UNKNOWN;

        if (getSession() == null) {
            return false;
        }

        DsfExecutor executor = getSession().getExecutor();
        if ((executor == null) || (currentMonitorService == null) || (currentMonitorContext == null)) {
            return false;
        }

        setTriggerConditionResult = false;
        isSetTriggerConditionCompleted = false;
        try {
            currentMonitorService.setTriggerConditionWithErrorHandler(currentMonitorContext, triggerCondition,
                    new DataRequestMonitor<TriggerSettingStatus>(executor, null) {
                        @Override
                        public void handleCompleted() {
                            triggerConditionSettingStatus = getData();
                            if (TriggerSettingStatus.OK.equals(triggerConditionSettingStatus)) {
                                setTriggerConditionResult = true;
                            } else {
                                setTriggerConditionResult = false;
                            }
                            isSetTriggerConditionCompleted = true;
                        }
                    });
        } catch (Exception e) {
            Activator.logError(e.getMessage(), e);
            isSetTriggerConditionCompleted = true;
        }

        while (isSetTriggerConditionCompleted == false) {
            // waiting;
        }
        return setTriggerConditionResult;
    }
    
    public TriggerSettingStatus getTriggerConditionSettingStatus() {
        if (triggerConditionSettingStatus == null) {
            return TriggerSettingStatus.F_UNKNOWN;
        }
        return triggerConditionSettingStatus;
    }

    /**
     * Check if the measurement execution is the first time or not.
     *
     * @return true, if is first time execution
     */
    public boolean isFirstTimeExecution() {
        return isFirstTimeExecution;
    }

    /**
     * Sets the first time execution
     */
    public void setFirstTimeExecution(boolean isFirstTimeExecution) {
        this.isFirstTimeExecution = isFirstTimeExecution;
    }

    /**
     * Gets the current consumption result in the given range and waits for it.
     */
    public synchronized ICurrentConsumptionResult getCurrentConsumptionResult(ITimestampRange timestampRange, int divRange) {

        // Synchronized, so concurrent callers are served one at a time. Returns null when
        // preconditions fail, but an empty result with null lists when the request throws; callers
        // must handle both.
        if (getSession() == null || timestampRange == null) {
            return null;
        }

        if (timestampRange.getStartTimestamp() >= timestampRange.getEndTimestamp()) {
            return null;
        }

        DsfExecutor executor = getSession().getExecutor();
        if ((executor == null) || (currentMonitorService == null)
                || (currentMonitorContext == null)) {
            return null;
        }

        try {
            Query<IAdmCurrentMonitorService.ICurrentConsumptionResult> getCCResultQuery = new Query<IAdmCurrentMonitorService.ICurrentConsumptionResult>() {

                @Override
                protected void execute(DataRequestMonitor<IAdmCurrentMonitorService.ICurrentConsumptionResult> rm) {
                    try {
                        // The monitor rm is completed by the service; an InvalidParameterException
                        // completes it here with an empty result so get() does not wait forever.
                        currentMonitorService.getCurrentConsumptionResult(currentMonitorContext, timestampRange, divRange, rm);
                    } catch (InvalidParameterException e) {
                        rm.setData(new CurrentConsumptionResult(null, null));
                        rm.done();
                        Activator.logError(e.getMessage(), e);
                    }
                }

            };
            executor.execute(getCCResultQuery);
            return getCCResultQuery.get();

        } catch (Exception e) {
            Activator.logError(e.getMessage(), e);
            return new CurrentConsumptionResult(null, null);
        }
    }

    /**
     * Check if the current debug session supports rebuild or not. the debug tool is E2/E2 Lite and the tool-chain support for rebuild (RL 1.05.00 or RX
     * 2.08.00 and above)
     *
     * @return true, if is supports rebuild for current debug session
     */
    public boolean isSupportRebuild() {
        return isSupportRebuild;
    }

    /**
     * Sets the current consumption result.
     */
    public void setCurrentConsumptionData(ICurrentConsumptionResult data) {
        currentConsumptionResult = data;
    }

    /**
     * Gets the name of the current debugging project.
     *
     * @return Project name
     */
    public String getProjectName() {
        // Reads the project name attribute of the launch configuration; the empty string stands
        // for no configuration or a read error.
        ILaunchConfiguration config = getSessionLaunchConfiguration();
        if (config == null) {
            return "";
        }

        String projectName = "";
        try {
            projectName = config.getAttribute("org.eclipse.cdt.launch.PROJECT_ATTR", "");
        } catch (CoreException e) {
            Activator.logError(e.getMessage(), e);
        }

        return projectName;
    }

    /**
     * Gets the IProject of the current debugging project.
     *
     * @return IProject
     */
    public IProject getProject() {
        // The workspace returns a project handle for any name, whether or not the project exists;
        // an empty name gives null.
        IProject project = null;
        String projectName = getProjectName();

        if (!projectName.isEmpty()) {
            try {
                project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
            } catch (Exception e) {
                Activator.logError(e.getMessage(), e);
            }
        }
        return project;
    }

    /**
     * Get the current project using toolchain has rebuild supported or not.
     *
     * @return true, if is toolchain support rebuild
     */
    private boolean isToolchainSupportRebuild() {
        // Any missing link (project, build info, default configuration) gives false. A toolchain
        // name containing CCRL is checked first, then CCRX; the matching flag is set as a side
        // effect, and other toolchains return false without touching either flag.
        IProject project = getProject();
        if (project == null) {
            return false;
        }

        IManagedBuildInfo managedBuildInfo = ManagedBuildManager.getBuildInfo(project);
        if (managedBuildInfo == null) {
            return false;
        }

        IConfiguration config = managedBuildInfo.getDefaultConfiguration();
        if (config == null) {
            return false;
        }

        try {
            // check Tool-chain name and Tool-chain version if supports (RL : v1.05.00 RX: 2.08.00) and above 
            String toochainName = config.getToolChain().getName();
            
            if (toochainName.indexOf("CCRL") != -1) {
                isRLToolchainSupported = VelratorToolChainVersion.compareWithCurrentToolchainVersion(config, RL_MINIMUM_VERSION_SUPPORT) >= 0;
                return isRLToolchainSupported;
            }

            if (toochainName.indexOf("CCRX") != -1) {
                isRXToolchainSupported = VelratorToolChainVersion.compareWithCurrentToolchainVersion(config, RX_MINIMUM_VERSION_SUPPORT) >= 0;
                return isRXToolchainSupported;
            }

        } catch (Exception e) {
            Activator.logError(e.getMessage(), e);
            return false;
        }
        return false;
    }

    /**
     * Gets the ILaunchConfiguration of the current debugging session.
     *
     * @return ILaunchConfiguration
     */
    private ILaunchConfiguration getSessionLaunchConfiguration() {
        // Resolves the launch configuration through the session's ILaunch adapter; null when there
        // is no session or launch.
        DsfSession session = getSession();
        if (session == null) {
            return null;
        }

        ILaunch launch = session.getModelAdapter(ILaunch.class);
        if (launch == null) {
            return null;
        }

        return launch.getLaunchConfiguration();
    }

    /**
     * Gets the Device Name of the current debugging project.
     *
     * @return Device name
     */
    public String getDeviceName() {
        // Target device attribute, or the empty string when unavailable.
        ILaunchConfiguration config = getSessionLaunchConfiguration();
        if (config == null) {
            return "";
        }

        String targetDevice = "";
        try {
            targetDevice = config.getAttribute("com.velrator.cdt.core.targetDevice", "");
        } catch (CoreException e) {
            Activator.logError(e.getMessage(), e);
        }

        return targetDevice;
    }

    /**
     * Gets the Name of the current debugging project's Debug Tool
     *
     * @return Debug Tool's name
     */
    public String getDebugToolName() {
        // Debug tool id attribute, also read by isSimulator; the empty string when unavailable.
        ILaunchConfiguration config = getSessionLaunchConfiguration();
        if (config == null) {
            return "";
        }

        String debugHW = "";
        try {
            debugHW = config.getAttribute("com.velrator.cdt.core.jtagDeviceId", "");
        } catch (CoreException e) {
            Activator.logError(e.getMessage(), e);
        }

        return debugHW;
    }

    /**
     * Resume current session.
     */
    public void resumeDebugSession() {
        setSuspendStatus(false);
    }

    /**
     * Suspend debug session.
     */
    public void suspendDebugSession() {
        setSuspendStatus(true);
    }

    /**
     * Sets accept to suspend or not.
     *
     * @param isToSuspend the new suspend status
     */
    private void setSuspendStatus(boolean isToSuspend) {

        // The work runs on a new thread so the caller does not block on the queries. The current
        // state is read first and the change is requested only when it differs; an unknown state
        // does nothing.
        Thread bgThread = new Thread() {
            @Override
            public void run() {
                // Get active debug session
                DsfSession session = getSession();
                if (session != null) {
                    Boolean isSuspended = isSessionSuspended(session);
                    // Only change the state if it differs from the requested one
                    if (isSuspended != null) {
                        if (!isSuspended.equals(isToSuspend)) {

                            DsfServicesTracker dsfTracker = new DsfServicesTracker(Activator.getBundleContext(),
                                    session.getId());
                            try {
                                // Set accept to suspend or not
                                SetSuspendedQuery query = new SetSuspendedQuery(session, dsfTracker, isToSuspend);
                                session.getExecutor().execute(query);

                                synchronized (query) {
                                    query.get();
                                }
                            } catch (Exception e) {
                                Activator.logError(e.getMessage(), e);
                            } finally {
                                dsfTracker.dispose();
                            }
                        }
                    }
                }
            }
        };
        bgThread.start();
    }

    /**
     * Indicates if session suspended or not
     *
     * @return boolean
     */
    private Boolean isSessionSuspended(DsfSession session) {
        // Blocks until the suspension query answers; null when there is no session, the query
        // reports an error, or the wait fails.
        Boolean result = null;
        if (session != null) {

            DsfServicesTracker dsfTracker = new DsfServicesTracker(Activator.getBundleContext(), session.getId());

            try {
                GetSuspendedQuery query = new GetSuspendedQuery(dsfTracker);

                session.getExecutor().execute(query);

                if (query.getErrorStatus()) {
                    result = null;
                } else {
                    result = query.get();
                }
            } catch (InterruptedException | ExecutionException e) {
                Activator.logError(e.getMessage(), e);
            } finally {
                dsfTracker.dispose();
            }
        }
        return result;
    }

    /**
     * Prepare setup current monitor for measurement...
     */
    public void prepareCurrentMonitorMeasurement() {
        // Sends the prepare request and does not wait; the result is ignored.
        DsfSession session = getSession();
        if (session == null) {
            return;
        }

        DsfExecutor executor = session.getExecutor();
        if ((executor == null) || (currentMonitorService == null) || (currentMonitorContext == null)) {
            return;
        }

        try {
            currentMonitorService.prepareCurrentMonitorMeasurement(currentMonitorContext, new DataRequestMonitor<Boolean>(
                    executor, null) {

                @Override
                public void handleCompleted() {
                }
            });
        } catch (Exception e) {
            Activator.logError(e.getMessage(), e);
        }
    }

    /**
     * Call when finish a mesurement.
     */
    public void finishCurrentMonitorMeasurement() {
        // Cleared before any checks so the next suspend is not treated as the end of a
        // measurement, even if the finish request cannot be sent.
        isResumedByStartMeasurement = false;

        DsfSession session = getSession();
        if (session == null) {
            return;
        }

        DsfExecutor executor = session.getExecutor();
        if ((executor == null) || (currentMonitorService == null) || (currentMonitorContext == null)) {
            return;
        }

        try {
            currentMonitorService.finishCurrentMonitorMeasurement(currentMonitorContext, new DataRequestMonitor<Boolean>(
                    executor, null) {

                @Override
                public void handleCompleted() {
                }
            });
        } catch (Exception e) {
            Activator.logError(e.getMessage(), e);
        }

    }

    /**
     * Check if the measurement is beginning by Resuming the debug session -> on resumed action.
     *
     * @return true, if is resumed by start measurement
     */
    public boolean isResumedByStartMeasurement() {
        return isResumedByStartMeasurement;
    }

    /**
     * Gets address of monitor point position. Using API listed on IAdmCurrentMonitorService : getMonitorPoint()
     *
     * @return monitor points address.
     */
    public String getMonitorPointAddress(int mpId) {

        // Blocks until the address arrives and returns the shared field; a null address from the
        // service yields null.
        if (getSession() == null) {
            return null;
        }

        DsfExecutor executor = getSession().getExecutor();
        if ((executor == null) || (currentMonitorService == null) || (currentMonitorContext == null)) {
            return null;
        }

        isSetMonitorPoint = false;
        try {
            currentMonitorService.getMonitorPoint(currentMonitorContext, mpId,
                    new DataRequestMonitor<String>(executor, null) {

                        @Override
                        public void handleCompleted() {
                            monitorPointsAddress = getData();
                            isSetMonitorPoint = true;
                        }

                    });

        } catch (InvalidParameterException e) {
            Activator.logError(e.getMessage(), e);
            isSetMonitorPoint = true;
        }

        while (isSetMonitorPoint == false) {
            // waiting;
        }

        return monitorPointsAddress;
    }

    /**
     * Gets the monitor point timestamps within the maximum monitor point timestamp range, keyed by monitor point id.
     */
    public Map<Integer, List<Long>> getMonitorPointTimeStamps() {
        // Uses the stored monitor point range; equal start and end are allowed here, unlike the
        // consumption result methods, which reject them. A null or reversed range gives an empty
        // map without a request.
        Map<Integer, List<Long>> map = new HashMap<Integer, List<Long>>();
        if (maximumMonitorPointTimestampRange != null
                && maximumMonitorPointTimestampRange.getStartTimestamp() <= maximumMonitorPointTimestampRange
                        .getEndTimestamp()) {
            map = getMonitorPointTimeStamps(maximumMonitorPointTimestampRange);
        }

        return map;
    }

    /**
     * Example: (100, 50) returns an empty map without a request; (50, 100) queries that range.
     */
    public Map<Integer, List<Long>> getMonitorPointTimeStamps(long startTimeStamp, long endTimeStamp) {
        Map<Integer, List<Long>> map = new HashMap<Integer, List<Long>>();
        if (startTimeStamp <= endTimeStamp) {
            map = getMonitorPointTimeStamps(new TimestampRange(startTimeStamp, endTimeStamp));
        }
        return map;
    }

    /**
     * execute runs in the calling thread because of ImmediateExecutor; the inner callback runs on
     * the session executor and completes the query while get() blocks. Errors give an empty map,
     * while a null result from the service is passed through as null.
     */
    private Map<Integer, List<Long>> getMonitorPointTimeStamps(ITimestampRange range) {
        DsfExecutor executor = null;
        if (getSession() != null) {
            executor = getSession().getExecutor();
        }
        if ((executor == null) || (currentMonitorService == null) || (currentMonitorContext == null)
                || (range == null)) {
            return new HashMap<Integer, List<Long>>();
        }

        Query<Map<Integer, List<Long>>> query = new Query<Map<Integer, List<Long>>>() {
            @Override
            protected void execute(DataRequestMonitor<Map<Integer, List<Long>>> drm) {
                try {
                    currentMonitorService.getMonitorPointResult(currentMonitorContext, range,
                            new DataRequestMonitor<Map<Integer, List<Long>>>(getSession().getExecutor(), null) {
                                @Override
                                public void handleCompleted() {
                                    drm.setData(getData());
                                    drm.done();
                                }
                            });
                } catch (InvalidParameterException e) {
                    Activator.logError(e.getMessage(), e);
                    drm.setData(new HashMap<Integer, List<Long>>());
                    drm.done();
                }

            }
        };

        ImmediateExecutor.getInstance().execute(query);
        Map<Integer, List<Long>> get;
        try {
            get = query.get();
            return get;
        } catch (InterruptedException | ExecutionException e) {
            Activator.logError(e.getMessage(), e);
            return new HashMap<Integer, List<Long>>();
        }            
    }

    /**
     * Setup acquisition setting
     */
    private void setupAcquisitionSetting() {
        // Send acquisition setting to Debugger when resume
        if (CurrentConsumptionModel.getInstance().isConsumptionCurrentEnable() && isE2EmulatorDevice) {

            // Applies only when consumption current is enabled and an E2 emulator is in use.
            AcquisitionSettingModel acquisitionSettingModel = CurrentConsumptionModel.getInstance().getAcquisitionSettingModel();

            MonitorPointsModel monitorPointModel = CurrentConsumptionModel.getInstance().getMonitorPointsModel();
            
            // A fetching term needs both the start and end functions to have been built
            // successfully; otherwise the shared model is switched to acquiring all data before
            // sending.
            if (acquisitionSettingModel.getAcquisitionTerm() == AcquisitionTerm.FETCHING_TERM
                    && (!monitorPointModel.isSuccessBuild(acquisitionSettingModel.getStartFetchingFunction())
                            || !monitorPointModel.isSuccessBuild(acquisitionSettingModel.getEndFetchingFunction()))) {
                acquisitionSettingModel.setAcquisitionTerm(AcquisitionTerm.ACQUIRE_ALL_DATA_TERM);
            }

            // On rejection the model is reset to its defaults and sent once more; the second
            // outcome is not checked.
            if (!setAcquisitionSetting(acquisitionSettingModel)) {
                // Reset
                acquisitionSettingModel.reset();
                setAcquisitionSetting(acquisitionSettingModel);
            }
        }
    }

    /**
     * Gets the function symbols of the program binary.
     */
    public List<ISymbol> getBinary(DsfSession dsfSession) {
        
        // Null when there is no launch configuration, when reading or parsing fails, or when the
        // binary has no symbols; otherwise only function symbols are kept, possibly none.
        List<ISymbol> symbols = null;
        ILaunchConfiguration launchConfig = getLaunchConfiguration(dsfSession);
        if (launchConfig == null) {
            return symbols;
        }
        try {
            // prepare parameters
            IPath programPath = CDebugUtils.verifyProgramPath(launchConfig);

            // When the configuration says not to use the project binary for symbols, the named
            // symbols file, after variable substitution, replaces the program path.
            if (launchConfig.hasAttribute("org.eclipse.cdt.debug.gdbjtag.core.useProjBinaryForSymbols")
                    && !launchConfig.getAttribute("org.eclipse.cdt.debug.gdbjtag.core.useProjBinaryForSymbols", true)) {

                String file = launchConfig.getAttribute(
                        "org.eclipse.cdt.debug.gdbjtag.core.symbolsFileName", "");
                file = VariablesPlugin.getDefault().getStringVariableManager().performStringSubstitution(file);
                programPath = new Path(file);
            }

            // create ELF parser
            GNUElfParser parser = new GNUElfParser();
            // The ELF parser asks this provider for the paths of the GNU tools it needs.
            parser.setExtensionReference(new GNUToolPathProvider(launchConfig));

            // get binary object of the program
            IBinaryObject binary = (IBinaryObject) parser.getBinary(programPath);

            // collect function symbols
            ISymbol[] allSymbols = binary.getSymbols();
            if (allSymbols != null) {
                symbols = new ArrayList<ISymbol>();
                for (ISymbol symbol : allSymbols) {
                    if (symbol.getType() == ISymbol.FUNCTION) {
                        symbols.add(symbol);
                    }
                }
            }
        } catch (CoreException e) {
            RCCorePlugin.logException(e);
        } catch (IOException e) {
            RCCorePlugin.logException(e);
        }

        return symbols;
    }

    /**
     * Gets the launch configuration of the given session.
     */
    private static ILaunchConfiguration getLaunchConfiguration(DsfSession session) {
        
        if(session != null){
            ILaunch launch = session.getModelAdapter(ILaunch.class);
            return launch == null ? null : launch.getLaunchConfiguration();
        }
        return null;
    }

    /**
     * Provides GNU tool paths derived from the GDB path of the launch configuration.
     */
    class GNUToolPathProvider implements ICConfigExtensionReference {

        private ILaunchConfiguration launchConfig;

        /**
         * Text replaced inside the debugger file name to form other tool names.
         */
        private static final String GDB = "gdb";

        public GNUToolPathProvider(ILaunchConfiguration launchConfig) {
            this.launchConfig = launchConfig;
        }

        /**
         * Only getExtensionData carries behaviour; the other members return null or do nothing.
         */
        @Override
        public String getExtensionPoint() {
            return null;
        }

        @Override
        public String getID() {
            return null;
        }

        @Override
        public void setExtensionData(String key, String value) throws CoreException {

        }

        @Override
        public ICConfigurationDescription getConfiguration() {
            return null;
        }

        @Override
        public String getExtensionData(String toolName) {

            // Keeps the debugger's folder and replaces the first gdb in its file name with the
            // requested tool. Example: a path ending in bin/xyz-elf-gdb with toolName nm gives
            // bin/xyz-elf-nm in the same folder.
            IPath gdbPath = LaunchUtils.getGDBPath(launchConfig);
            return gdbPath.removeLastSegments(1).append(gdbPath.lastSegment().replaceFirst(GDB, toolName))
                    .toString();
        }
    }

    public void setupSettingAndResumeDebugSession() {
        /**
         * Mark the resume as started by the measurement, so that the following suspend event
         * reloads the consumption current data.
         */
        isResumedByStartMeasurement = true;

        // Settings are sent and waited for before the resume is requested, so the target runs with
        // the new acquisition setting.
        setupAcquisitionSetting();

        resumeDebugSession();
    }

    /**
     * Gets the current consumption data for scrolling left/right data.
     *
     * @param timestampRange the timestamp range to get data
     * @param direction the direction of trim data left/right
     */
    public void getCurrentConsumptionResultsForScroll(
            TrimDirection direction, long targetPoint, ITimestampRange timestampRange) {

        // Fetches the adjacent window and merges it with the trimmed current result; returns early
        // when the session, executor, service or context is missing or the range is empty or
        // reversed.
        if (getSession() == null) {
            return;
        }

        DsfExecutor executor = getSession().getExecutor();
        if ((executor == null) || (currentMonitorService == null) || (currentMonitorContext == null)) {
            return;
        }

        if (timestampRange.getStartTimestamp() >= timestampRange.getEndTimestamp()) {
            return;
        }

        try {
            currentMonitorService.getCurrentConsumptionResultForDraw(currentMonitorContext, timestampRange,
                    parentView.getDivRange(), new DataRequestMonitor<ICurrentConsumptionResult>(executor, null) {

                        @Override
                        public void handleCompleted() {
                            // A null result leaves the current data untouched, so nothing is
                            // trimmed or redrawn.
                            if (getData() == null) {
                                return;
                            }
                            // trim out of range data
                            trimData(direction, targetPoint);

                            // combines data from old and new current consumption result to continue to trim for next time
                            List<Long> oldTimestamps = currentConsumptionResult.getTimestamps();
                            List<Long> oldCurrents = currentConsumptionResult.getCurrents();

                            ICurrentConsumptionResult newCurrentConsumptionResult = getData();
                            List<Long> newTimestamps = newCurrentConsumptionResult.getTimestamps();
                            List<Long> newCurrents = newCurrentConsumptionResult.getCurrents();

                            // For LEFT the new points come after the kept ones, so they are
                            // appended; for RIGHT they come before, so the kept points are
                            // appended to them.
                            if (direction == TrimDirection.LEFT) {
                                oldTimestamps.addAll(newTimestamps);
                                oldCurrents.addAll(newCurrents);
                                currentConsumptionResult = new CurrentConsumptionResult(oldTimestamps, oldCurrents);
                            } else { // TrimDirection.RIGHT
                                // remove last element because getCurrentConsumptionResultForDraw method
                                // will calculate one more sample point, so if we continue to add point then
                                // it will be duplicate one time, do this at here so that next time we trim it,
                                // pull back this removed data in
                                newTimestamps.remove(newTimestamps.size() - 1);
                                // The new window's last point is dropped, per the comment above,
                                // so the joined lists do not hold it twice.
                                newCurrents.remove(newCurrents.size() - 1);

                                newTimestamps.addAll(oldTimestamps);
                                newCurrents.addAll(oldCurrents);
                                currentConsumptionResult = new CurrentConsumptionResult(newTimestamps, newCurrents);
                            }

                            parentView.updateChartOfNewData();
                        }
                    });

        } catch (InvalidParameterException e) {
            Activator.logError(e.getMessage(), e);
        }
    }

    /**
     * Trim out of range data
     * 
     * @param direction the direction of trim data left/right 
     */
    private void trimData(TrimDirection direction, long targetPoint) {
        // Keeps one point past targetPoint on the kept side and expects currentConsumptionResult
        // to be non-null. Example with timestamps 0, 10, 20, 30, 40 and target 25: RIGHT keeps 0
        // to 30, the first point at or above 25 included; LEFT keeps 20 to 40, the last point at
        // or below 25 included.
        List<Long> timestamps = currentConsumptionResult.getTimestamps();
        List<Long> currents = currentConsumptionResult.getCurrents();

        int index = 0;
        List<Long> timestampsTemp = new ArrayList<>();
        List<Long> currentsTemp = new ArrayList<>();
        int size = timestamps.size();
        
        if (direction == TrimDirection.RIGHT) {
            for (index = 0; index < size; index++) {
                if (timestamps.get(index) >= targetPoint) {
                    // Turns the matching position into an exclusive end for subList; when nothing
                    // matches the loop leaves index at size and every point is kept.
                    index += 1;
                    break;
                }
            }
            timestampsTemp = timestamps.subList(0, index);
            currentsTemp = currents.subList(0, index);
            
        } else { // TrimDirection.LEFT
            for (index = (size - 1); index >= 0; index--) {
                if (timestamps.get(index) <= targetPoint) {
                    // Offsets the matching position so subList starts at it; when nothing matches,
                    // index ends at -1 and every point is kept.
                    index -= 1;
                    break;
                }
            }
            timestampsTemp = timestamps.subList(index + 1, size);
            currentsTemp = currents.subList(index + 1, size);
           
        }
        
        currentConsumptionResult = new CurrentConsumptionResult(timestampsTemp, currentsTemp);
    }
    
    /**
     * Clear monitor points.
     */
    public void clearMonitorPoints(DsfExecutor dsfExecutor) {
        // No executor or service means nothing to clear. The request carries a null context and
        // the caller polls every 200 ms until the callback or an exception sets the flag.
        if (dsfExecutor == null) {
            return;
        }

        if (currentMonitorService == null) {
            return;
        }

        clearMonitorPointsCompleted = false;
        try {
            currentMonitorService.clearMonitorPoints(null, new DataRequestMonitor<Boolean>(dsfExecutor, null) {
                @Override
                public void handleCompleted() {
                    clearMonitorPointsCompleted = true;
                }
            });

        } catch (Exception e) {
            Activator.logError(e.getMessage(), e);
            clearMonitorPointsCompleted = true;
        }

        while (clearMonitorPointsCompleted == false) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                Activator.logError(e.getMessage(), e);
                // The interrupt status is restored and the wait ends, so an interrupted caller
                // returns without the answer.
                Thread.currentThread().interrupt();
                clearMonitorPointsCompleted = true;
            }
        }
    }
    
    /**
     * Initializes the debug information
     */
    private void initializeDebugInformation() {
        // One job instance is reused, so a schedule while it is running cannot start a second
        // parallel run.
        if (initializeJob == null) {
            initializeJob = new InitializeJob();
        }
        
        initializeJob.schedule();
    }
    
    /**
     * Setup trigger condition
     */
    private void setupTriggerCondition() {
        
        // Sends the trigger condition model; a false or null answer resets the model and sends it
        // once more, ignoring that second answer.
        DsfSession session = getSession();
        if (session == null) {
            return;
        }

        DsfExecutor executor = session.getExecutor();
        if ((executor == null) || (currentMonitorService == null) || (currentMonitorContext == null)) {
            return;
        }
        
        final TriggerConditionModel triggerConditionModel = CurrentConsumptionModel.getInstance().getTriggerConditionModel();
        try {
            currentMonitorService.setTriggerCondition(currentMonitorContext, triggerConditionModel, new DataRequestMonitor<Boolean>(
                    executor, null) {
                @Override
                public void handleCompleted() {
                    boolean result = Boolean.TRUE.equals(getData());
                    
                    if (!result) {
                        triggerConditionModel.reset();
                        
                        currentMonitorService.setTriggerCondition(currentMonitorContext, triggerConditionModel, new DataRequestMonitor<Boolean>(
                                executor, null) {
                            @Override
                            public void handleCompleted() {
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            Activator.logError(e.getMessage(), e);
        }
    }
    
    /**
     * Blocks, polling every 200 ms, until the overall timestamp range arrives; the range may be
     * null, which getMaximumTimeStampRange covers. The view then adjusts its range on the UI
     * thread.
     */
    public void getCurrentConsumptionTotalTimestamp(DsfExecutor executor) {
        getCurrentConsumptionTotalTimestampCompleted = false;
        currentMonitorService.getCurrentConsumptionTimestampRange(currentMonitorContext, new DataRequestMonitor<ITimestampRange>(
                executor, null) {
            @Override
            public void handleCompleted() {
                maximumTimeStampRange = getData();
    
                getCurrentConsumptionTotalTimestampCompleted = true;
    
                Display.getDefault().asyncExec(new Runnable() {
    
                    @Override
                    public void run() {
                        if (parentView != null && !parentView.isDisposed()) {
                            // Redraw view.
                            parentView.adjustRangeAfterGetTotalTimestamp();
                        }
                    }
                });
            }
        });
    
        while (getCurrentConsumptionTotalTimestampCompleted == false) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                Activator.logError(e.getMessage(), e);
                getCurrentConsumptionTotalTimestampCompleted = true;
            }
        }
    }

    /**
     * Loads the first chart window after a suspend: from the range start, spanning DEFAULT_TIME,
     * with one division per plot pixel by integer division. Example: plot width 600 gives a div
     * range of 500000. A null or reversed range sends nothing and returns at once.
     */
    public void getCurrentConsumptionDataOnSuspend(DsfExecutor executor) {
        getCurrentConsumptionDataSuspendCompleted = false;
        if (maximumTimeStampRange != null
                && maximumTimeStampRange.getStartTimestamp() <= maximumTimeStampRange.getEndTimestamp()) {
    
            int divRange = 300000000 / parentView.getPlotAreaWidth();

            long startValue = maximumTimeStampRange.getStartTimestamp();
            double xAxisRangeValue = 300000000d;
            ITimestampRange newTimeStampRange = new TimestampRange(startValue, (long) (startValue + xAxisRangeValue));
            
            try {
                currentMonitorService.getCurrentConsumptionResultForDraw(currentMonitorContext, newTimeStampRange, divRange,
                        new DataRequestMonitor<IAdmCurrentMonitorService.ICurrentConsumptionResult>(executor, null) {

                            @Override
                            public void handleCompleted() {
                                currentConsumptionResult= getData();
                                getCurrentConsumptionDataSuspendCompleted = true;
                            }
                        });
    
            } catch (Exception e) {
                Activator.logError(e.getMessage(), e);
                getCurrentConsumptionDataSuspendCompleted = true;
            }
            
            while (getCurrentConsumptionDataSuspendCompleted == false) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    Activator.logError(e.getMessage(), e);
                    getCurrentConsumptionDataSuspendCompleted = true;
                }
            }
        }
    }
    
    /**
     * Blocks, polling every 200 ms, until the monitor point range arrives; the range may be null,
     * which getMonitorPointTimeStamps() then treats as empty.
     */
    public void getMonitorPointTotalTimestamp(DsfExecutor executor) {
        getMonitorPointTotalTimestampCompleted = false;
        currentMonitorService.getCurrentConsumptionTimestampRangeByType(currentMonitorContext,
                TimestampRangeType.MONITOR_POINT, new DataRequestMonitor<ITimestampRange>(executor, null) {
                    @Override
                    public void handleCompleted() {
                        maximumMonitorPointTimestampRange = getData();
    
                        getMonitorPointTotalTimestampCompleted = true;
                    }
                });
        
        while (getMonitorPointTotalTimestampCompleted == false) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                Activator.logError(e.getMessage(), e);
                getMonitorPointTotalTimestampCompleted = true;
            }
        }
    }

    /**
     * syncExec blocks the caller until the table update finishes on the UI thread. The window
     * starts at the consumption range start and spans the same length as
     * getCurrentConsumptionDataOnSuspend, so the monitor point rows match the first chart window.
     */
    public void getMonitorPointDataOnSuspend() {
        if (maximumMonitorPointTimestampRange != null
                && maximumMonitorPointTimestampRange.getStartTimestamp() <= maximumMonitorPointTimestampRange
                        .getEndTimestamp()) {
            try {
                if (parentView != null && !parentView.isDisposed()) {
                    parentView.getChart().getDisplay().syncExec(new Runnable() {
    
                        @Override
                        public void run() {
                            long startTimeStamp = maximumTimeStampRange.getStartTimestamp();
                            long endTimeStamp = startTimeStamp + 300000000;
                            parentView.getMonitorPointTableView().updateMonitorPointTimeStamps(
                                            parentView.getConsCurrentServicesManager(), startTimeStamp, endTimeStamp);
                        }
                    });
                }
            } catch (Exception e) {
                Activator.logError(e.getMessage(), e);
            }
        }
    }
    
    /**
     * A finished download notifies the view on the UI thread so it can refresh its monitor points.
     */
    @DsfServiceEventHandler
    public void handleEvent(ITargetGroupDownloadDoneDMEvent event) {
        Display.getDefault().asyncExec(() -> {
            if (parentView != null && !parentView.isDisposed()) {
                parentView.monitorPointUpdated();
            }
        });
    }
    
    /**
     * Update chart without measured data
     */
    public void updateChartWithoutMeasuredData() {
        // Reset all of debug information
        resetData();
        
        // After clearing the data, the view returns to its normal state and the chart status is
        // updated only when no measured line series is shown.
        if (parentView != null && !parentView.isDisposed()) {
            parentView.getChart().getDisplay().asyncExec(() -> {
                if (parentView != null && !parentView.isDisposed()) {
                    parentView.changeToNormalState();
                                   
                    if (!parentView.isMeasuredLineSeriesExist()) {
                        parentView.updateChartStatus();
                    }
                }
            });
        }
    }
    
    /**
     * Get the total time stamp range
     */
    public ITimestampRange getTotalTimeStampRange() {
        // Gives (0, 0) when no data is available. E2 uses the consumption range widened by the
        // monitor point range when monitor point timestamps exist, for example 100..900 and
        // 50..800 give 50..900; otherwise the first and last cumulative frame times are used.
        long startTimestamp = 0;
        long endTimestamp = 0;

        if (isAvailableForChartDisplay()) {
            if (isE2EmulatorDevice) {
                startTimestamp = getMaximumTimeStampRange().getStartTimestamp();
                endTimestamp = getMaximumTimeStampRange().getEndTimestamp();
                // compare with monitor point time range
                if (monitorPointTimeStampsMap != null && monitorPointTimeStampsMap.size() > 0) {
                    startTimestamp = Math.min(startTimestamp, maximumMonitorPointTimestampRange.getStartTimestamp());
                    endTimestamp = Math.max(endTimestamp, maximumMonitorPointTimestampRange.getEndTimestamp());
                }
            } else {
                if (!currentConsumptions.isEmpty()) {
                    startTimestamp = currentConsumptions.get(0).getTime().longValue();
                    endTimestamp = currentConsumptions.get(currentConsumptions.size() - 1).getTime().longValue();
                }
            }
        }

        return new TimestampRange(startTimestamp, endTimestamp);
    }
    
    /**
     * Sets the current acquisition condition of the given acquisition setting.
     * 
     * @param acquisitionSettingModel
     * @param executor
     * @param countingRm
     */
    private void setCurrentAcquisitionConditionWithErrorHandler(AcquisitionSettingModel acquisitionSettingModel,
            DsfExecutor executor, CountingRequestMonitor countingRm) {
        // The signal term sends the signal type and channel and the fetching term sends start and
        // end monitor point ids; any other term, such as ACQUIRE_ALL_DATA_TERM, sends a null
        // condition.
        if ((acquisitionSettingModel == null) || (executor == null) || (countingRm == null)) {
            return;
        }

        Object condition = null;
        AcquisitionTerm acquisitionTerm = acquisitionSettingModel.getAcquisitionTerm();
        if (acquisitionTerm == AcquisitionTerm.SIGNAL_TERM) {
            condition = new SignalAcquisitionCondition(acquisitionSettingModel.getSignalType(),
                    acquisitionSettingModel.getSignalChannel());
        } else if (acquisitionTerm == AcquisitionTerm.FETCHING_TERM) {
            condition = new FetchingAcquisitionCondition(acquisitionSettingModel.getStartMonitorPointID(),
                    acquisitionSettingModel.getEndMonitorPointID());
        }

        try {
            currentMonitorService.setCurrentAcquisitionConditionWithErrorHandler(currentMonitorContext,
                    (ICurrentAcquisitionCondition) condition,
                    new DataRequestMonitor<TriggerSettingStatus>(executor, countingRm) {

                        @Override
                        public void handleCompleted() {
                            // Stored for getAcquisitionConditionSettingStatus; only OK counts as
                            // applied. Calling countingRm.done() here is one of the three
                            // completions setAcquisitionSetting waits for.
                            acquisitionConditionSettingStatus = getData();
                            if (TriggerSettingStatus.OK.equals(acquisitionConditionSettingStatus)) {
                                isSetCurrentAcquisitionConditionDone = true;
                            } else {
                                isSetCurrentAcquisitionConditionDone = false;
                            }
                            countingRm.done();
                        }

                    });
        } catch (InvalidParameterException e) {
            Activator.logError(e.getMessage(), e);
            // An invalid parameter still counts as one completion so the counting monitor can
            // finish.
            isSetCurrentAcquisitionConditionDone = false;
            countingRm.done();
        }
    }

    /**
     * Sets the current monitor sampling mode of the given acquisition setting.
     *
     * @param acquisitionSettingModel
     * @param executor
     * @param countingRm
     */
    private void setCurrentMonitorSamplingMode(AcquisitionSettingModel acquisitionSettingModel,
            DsfExecutor executor, CountingRequestMonitor countingRm) {
        if ((acquisitionSettingModel == null) || (executor == null) || (countingRm == null)) {
            return;
        }
        
        try {
            currentMonitorService.setCurrentMonitorSamplingMode(currentMonitorContext,
                    acquisitionSettingModel,
                    new DataRequestMonitor<Boolean>(executor, countingRm) {
                        @Override
                        public void handleCompleted() {
                            // Applied only when the answer is TRUE; false or null count as failed.
                            isSetMonitorSamplingModeDone = Boolean.TRUE.equals(getData());
                            countingRm.done();
                        }
                    });
        } catch (InvalidParameterException e) {
            Activator.logError(e.getMessage(), e);
            isSetMonitorSamplingModeDone = false;
            countingRm.done();
        }
    }

    /**
     * Sets the current monitor mode of the given acquisition setting.
     *
     * @param acquisitionSettingModel
     * @param executor
     * @param countingRm
     */
    private void setCurrentMonitorMode(AcquisitionSettingModel acquisitionSettingModel, DsfExecutor executor,
            CountingRequestMonitor countingRm) {
        if ((acquisitionSettingModel == null) || (executor == null) || (countingRm == null)) {
            return;
        }
        
        // Sent through the target service with a null context; only a TRUE answer counts as
        // applied.
        currentAdmTargetService.setCurrentMonitorMode(null, acquisitionSettingModel.getCurrentMonitorMode(),
                new DataRequestMonitor<Boolean>(executor, countingRm) {
                    @Override
                    public void handleCompleted() {
                        isSetCurrentMonitorModeDone = Boolean.TRUE.equals(getData());
                        countingRm.done();
                    }
                });
    }
    
    /**
     * Return debug program status: RUNNING/SUSPENDED/NOT_CONNECTED
     * 
     * @param session
     * @return the program state
     */
    public ProgramState getProgramStatus(DsfSession session) {
        // Example: the query answers true, giving SUSPENDED; false gives RUNNING; no answer gives
        // NOT_CONNECTED.
        ProgramState state = ProgramState.NOT_CONNECTED;

        Boolean isSuspend = isSessionSuspended(session);
        if (isSuspend != null) {
            state = isSuspend.booleanValue() ? ProgramState.SUSPENDED : ProgramState.RUNNING;
        }
        return state;
    }
    
    /**
     * Gets the current measure data time in Chart.
     *
     * @return time
     */
    public double getCurrentChartLength() {
        // Last x value of the current data in chart units, or zero when there is none.
        double maxXValue = 0;

        double[] xValuesOnChart = getXValuesOnChart();

        if (xValuesOnChart != null && xValuesOnChart.length > 0) {
            maxXValue = xValuesOnChart[xValuesOnChart.length - 1];
        }
        return maxXValue;
    }

    /**
     * Check if the target is the simulator or not.
     *
     * @return true, if is simulator
     */
    public boolean isSimulator() {    
        // An empty tool name, as returned when no configuration exists, gives false.
        return getDebugToolName().contains(ID_SIMULATOR);
    }

    /**
     * Same blocking pattern as the monitor point query; null when preconditions fail, on invalid
     * parameters or when the wait fails.
     */
    public IAnalyzedCurrentConsumption getAnalyzedCurrentConsumptionData(ITimestampRange range) {
        DsfExecutor executor = null;
        if (getSession() != null) {
            executor = getSession().getExecutor();
        }

        if ((executor == null) || (currentMonitorService == null)
                || (currentMonitorContext == null)
                || (range == null)) {
            return null;
        }

        Query<IAnalyzedCurrentConsumption> query = new Query<IAnalyzedCurrentConsumption>() {
            @Override
            protected void execute(DataRequestMonitor<IAnalyzedCurrentConsumption> drm) {
                try {
                    currentMonitorService.getAnalyzeCurrentConsumption(currentMonitorContext, range,
                            new DataRequestMonitor<IAnalyzedCurrentConsumption>(getSession().getExecutor(), drm) {
                                @Override
                                public void handleCompleted() {
                                    drm.setData(getData());
                                    drm.done();
                                }
                            });
                } catch (InvalidParameterException e) {
                    Activator.logError(e.getMessage(), e);
                    drm.setData(null);
                    drm.done();
                }

            }
        };

        ImmediateExecutor.getInstance().execute(query);
        IAnalyzedCurrentConsumption get;
        try {
            get = query.get();
            return get;
        } catch (InterruptedException | ExecutionException e) {
            Activator.logError(e.getMessage(), e);
            return null;
        }      
    }
    
    /**
     * Check if the input project using toolchain has rebuild supported or not.
     * 
     * @param project of input 
     * 
     * @return true, if is toolchain support rebuild
     */
    public boolean isToolchainSupport(IProject project) {
        // Same name and version check as isToolchainSupportRebuild, for any given project, without
        // touching the RL/RX flags.
        if (project == null) {
            return false;
        }

        IManagedBuildInfo managedBuildInfo = ManagedBuildManager.getBuildInfo(project);
        if (managedBuildInfo == null) {
            return false;
        }

        IConfiguration config = managedBuildInfo.getDefaultConfiguration();
        if (config == null) {
            return false;
        }

        try {
            // check Tool-chain name and Tool-chain version if supports (RL : v1.05.00 RX: 2.08.00) and above 
            String toochainName = config.getToolChain().getName();
            if (toochainName.indexOf("CCRL") != -1) {
                if (VelratorToolChainVersion.compareWithCurrentToolchainVersion(config, RL_MINIMUM_VERSION_SUPPORT) >= 0) {
                    return true;
                }
                return false;
            }

            if (toochainName.indexOf("CCRX") != -1) {
                if (VelratorToolChainVersion.compareWithCurrentToolchainVersion(config, RX_MINIMUM_VERSION_SUPPORT) >= 0) {
                    return true;
                }
                return false;
            }

        } catch (Exception e) {
            Activator.logError("Failed to check toolchain version", e); //$NON-NLS-1$
            return false;
        }
        return false;
    }

    /**
     * The stored unsupported reason, empty when none has been received.
     */
    public String getUnSupportExtPowerMessage() {
        return unsupportMessage;
    }
}
