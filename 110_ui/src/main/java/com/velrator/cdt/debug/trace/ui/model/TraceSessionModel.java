/*
 * Holds the trace state of one DSF debug session for the trace views and passes their queries and
 * actions on to the ADM and DSF services managers or the jobs manager. DSF service events drive
 * its life cycle: the trace-service-available event stores the context and services, builds the
 * helpers and the event listener, and schedules the initialize job when the saved enable flag or
 * an earlier initialize() call asks for it. The not-available event runs shutdown, and a
 * download-done event empties the data cache. Setters that change what the views show fire named
 * property-change events. Filter, find and the local record count are reset together when tracing
 * is disabled, when acquisition settings change and at shutdown.
 */
package com.velrator.cdt.debug.trace.ui.model;

import static com.velrator.cdt.debug.adm.ITraceData.TargetTraceAttribute.TA_ADDRESS;

import com.velrator.cdt.debug.adm.ITraceData.ITraceColumnInfo;
import com.velrator.cdt.debug.adm.ITraceData.TargetTraceDirection;
import com.velrator.cdt.debug.adm.ITraceData.TraceOutput;
import com.velrator.cdt.debug.adm.ITraceData.TraceTimestampEnable;
import com.velrator.cdt.debug.adm.services.IAdmTargetService;
import com.velrator.cdt.debug.adm.services.IAdmTraceService;
import com.velrator.cdt.debug.adm.services.IAdmTraceService.IAdmTraceContext;
import com.velrator.cdt.debug.adm.services.IAdmTraceService.IAdmTraceServiceAvailableEvent;
import com.velrator.cdt.debug.adm.services.IAdmTraceService.IAdmTraceServiceNotAvailableEvent;
import com.velrator.cdt.debug.trace.ui.TraceMessages;
import com.velrator.cdt.debug.trace.ui.jobs.TraceInitializeJob;
import com.velrator.cdt.debug.trace.ui.jobs.TraceJobsManager;
import com.velrator.cdt.debug.trace.ui.services.ADMTraceServicesManager;
import com.velrator.cdt.debug.trace.ui.services.DSFTraceServicesManager;
import com.velrator.cdt.debug.trace.ui.utils.TraceSettingUtils;
import com.velrator.cdt.dsf.gdb.service.ITargetGroupDownloadDoneDMEvent;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.ImmediateExecutor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.mi.service.command.output.MITuple;
import org.eclipse.cdt.dsf.service.DsfServiceEventHandler;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;

public class TraceSessionModel extends ObservableObject {

	/**
	 * Only the id is stored; getSession looks the session up through DsfSession on every call.
	 */
	private String sessionId;
	/**
	 * Both the service and the context stay null until the trace-service-available event arrives.
	 */
	private IAdmTraceService traceService;
	private IAdmTraceContext traceContext;
	/**
	 * Moves from NOT_INITIALIZED to INITIALIZING when the job is scheduled, and to INITIALIZED
	 * through setSessionInitialized.
	 */
	private InitializationState initializationState;
	/**
	 * Remembers an initialize() call made before the service was available, so the available-event
	 * handler can schedule the job then.
	 */
	private boolean initializationRequested;
	/**
	 * Created by the available-event handler; until then initialize() can only set the request
	 * flag.
	 */
	private TraceInitializeJob initializationJob;
	private boolean traceEnabled;
	private TraceSupportModel supportModel;
	private TraceAcquisitionModel acquisitionModel;
	private List<ITraceColumnInfo> columnInfo;
	private List<String> columnNameList;
	private BigInteger targetDeviceMaxAddress;
	private IPath settingFilesLocation;
	private TraceFilterModel filterModel;
	private TraceFindModel findModel;
	/**
	 * Local count kept for the views; getRecordCount(true) reads the target instead.
	 */
	private int recordCount;
	/**
	 * Null until the available event, and getRecordCount(true), isRH850Target, the resume and
	 * suspend calls and isTraceRunning dereference it without a check.
	 */
	private ADMTraceServicesManager admTraceServicesManager;
	private DSFTraceServicesManager dsfTraceServicesManager;
	private TraceEventListener traceEventListener;
	private TraceDataCache cachedData;
	private TraceJobsManager jobsManager;
	private IAdmTargetService admTargetService;
	/**
	 * Starts as an empty string rather than null.
	 */
	private String unSupportMessage;

	private String coreName;
	
	/**
	 * Builds only the parts that do not need the trace service; the service-bound parts are
	 * created in the available-event handler.
	 */
	public TraceSessionModel(DsfSession session) {
		this.sessionId = session.getId();
		this.initializationState = InitializationState.NOT_INITIALIZED;
		this.initializationRequested = false;
		this.traceEnabled = false;
		this.supportModel = new TraceSupportModel();
		this.columnInfo = new ArrayList<ITraceColumnInfo>();
		this.columnNameList = new ArrayList<String>();
		this.filterModel = new TraceFilterModel(this);
		this.findModel = new TraceFindModel(this);
		this.recordCount = 0;
		this.dsfTraceServicesManager = new DSFTraceServicesManager(this);
		this.cachedData = new TraceDataCache();
		this.jobsManager = new TraceJobsManager(this);
		this.unSupportMessage = "";
	}

	@DsfServiceEventHandler
	public void handleEvent(IAdmTraceServiceAvailableEvent event) {
		this.traceContext = event.getContext();
		// The DSF manager already exists from the constructor, so the services can be looked up
		// here.
		this.traceService = dsfTraceServicesManager.getService(IAdmTraceService.class);
		admTraceServicesManager = new ADMTraceServicesManager(traceService, traceContext);
		traceEventListener = new TraceEventListener(this);
		// The data folder must be known before the saved enable flag can be loaded from it.
		this.settingFilesLocation = admTraceServicesManager.getDataFolder();
		this.admTargetService = dsfTraceServicesManager.getService(IAdmTargetService.class);
		final boolean savedEnableState = TraceSettingUtils.loadTraceEnableSetting(this.settingFilesLocation);
		// The job is created even when it is not scheduled, so a later initialize() can schedule
		// it.
		initializationJob = new TraceInitializeJob(this, savedEnableState);
		// Example: with no saved enable flag and no earlier initialize() call the state stays
		// NOT_INITIALIZED until initialize() is called.
		if (initializationRequested || savedEnableState) {
			this.initializationState = InitializationState.INITIALIZING;
			this.initializationJob.schedule();
		}
	}

	@DsfServiceEventHandler
	public void handleEvent(IAdmTraceServiceNotAvailableEvent event) {
		this.shutdown();
	}

	@DsfServiceEventHandler
	public void handleEvent(ITargetGroupDownloadDoneDMEvent event) {
		// Cached trace data no longer matches the target after a download, so it is dropped.
		cachedData.clear();
	}

	public DsfSession getSession() {
		return DsfSession.getSession(sessionId);
	}

	public IAdmTraceService getTraceService() {
		return traceService;
	}

	public IAdmTraceContext getTraceContext() {
		return traceContext;
	}

	public IPath getSettingFilesLocation() {
		return settingFilesLocation;
	}

	public InitializationState getInitializationState() {
		return initializationState;
	}

	/**
	 * Sets the flag first; if the job does not exist yet, the available-event handler schedules it
	 * later because of this flag.
	 */
	public void initialize() {
		this.initializationRequested = true;
		if (initializationJob != null) {
			this.initializationState = InitializationState.INITIALIZING;
			this.initializationJob.schedule();
		}
	}

	public void setSessionInitialized() {
		this.initializationState = InitializationState.INITIALIZED;
		firePropertyChange("SESSION_INITIALIZED", null, null);
	}

	/**
	 * Saves settings and resets filter, find and the count only when trace is supported, but
	 * always detaches the listener; nulling it makes isTraceEventAvailable return false
	 * afterwards.
	 */
	public void shutdown() {
		if (supportModel.isTraceSupported()) {
			if (acquisitionModel != null) {
				acquisitionModel.saveToProject();
			}
			TraceSettingUtils.saveTraceSettings(this);
			filterModel.clear(false);
			findModel.clear();
			this.recordCount = 0;
		}
		if (traceEventListener != null) {
			traceEventListener.removeEventpointListener();
			traceEventListener = null;
		}
	}

	public boolean isTraceSupported() {
		return supportModel.isTraceSupported();
	}

	public boolean isTraceEnabled() {
		return traceEnabled;
	}

	public void setTraceEnabled(boolean traceEnabled) {
		// Does nothing when the value does not change, so the events are not fired twice.
		if (this.traceEnabled != traceEnabled) {
			this.traceEnabled = traceEnabled;
			firePropertyChange("TRACE_ENABLE_CHANGING", null, null);
			// These request monitors have no parent and no completion handling, so the target
			// calls are not awaited and TRACE_ENABLE_CHANGED fires without waiting for them.
			traceService.traceEnable(traceContext, traceEnabled, new RequestMonitor(ImmediateExecutor.getInstance(), null));
			// Enabling with an acquisition model applies its settings to the target; disabling, or
			// enabling with no model, turns trace monitoring off.
			if (traceEnabled && acquisitionModel != null) {
				acquisitionModel.applyToTarget(false);
			} else {
				traceService.enableTraceMonitoring(traceContext, false, new RequestMonitor(ImmediateExecutor.getInstance(), null));
			}
			if (!traceEnabled) {
				filterModel.clear(false);
				findModel.clear();
				this.recordCount = 0;
			}
			firePropertyChange("TRACE_ENABLE_CHANGED", null, null);
		}
	}

	public TraceSupportModel getSupportModel() {
		return supportModel;
	}

	public boolean isTraceResumeSuspendSupported() {
		return supportModel.isTraceResumeSuspendSupported();
	}

	/**
	 * Returns false when there is no acquisition model, or when output goes to internal memory but
	 * the target cannot read that memory during execution; otherwise true.
	 */
	public boolean canEnableTraceResumeSuspend() {
		if (acquisitionModel != null) {
			// Internal trace output needs target access to internal trace memory during execution
			if (TraceOutput.TO_INTERNAL.equals(acquisitionModel.getTraceOutput()) 
					&& !this.supportModel.isAllowAccessInternalTraceDuringExec()) {
				return false;
			}
			return true;
		}
		return false;
	}

	public TraceAcquisitionModel getAcquisitionModel() {
		return acquisitionModel;
	}

	public void setAcquisitionModel(TraceAcquisitionModel acquisitionModel) {
		this.acquisitionModel = acquisitionModel;
	}

	/**
	 * True only when timestamps are supported, an acquisition model exists and its timestamp
	 * setting is TSE_ON.
	 */
	public boolean needDisplayTimestamp() {
		if (!supportModel.isTraceTimestampSupported()) {
			return false;
		}
		if (acquisitionModel == null) {
			return false;
		} else {
			if (acquisitionModel.getTraceTimestampEnable() == TraceTimestampEnable.TSE_ON) {
				return true;
			} else {
				return false;
			}
		}
	}

	public List<ITraceColumnInfo> getColumnInfo() {
		// Returns a copy, so callers cannot change the stored column list.
		return new ArrayList<ITraceColumnInfo>(columnInfo);
	}

	public void setColumnInfo(List<ITraceColumnInfo> columnInfo) {
		if (columnInfo != null) {
			this.columnInfo = new ArrayList<ITraceColumnInfo>(columnInfo);
		} else {
			this.columnInfo = new ArrayList<ITraceColumnInfo>();
		}
		// Emptying the cached names makes the next getColumnNameList rebuild them from the new
		// columns.
		this.columnNameList.clear();
	}
	
	/**
	 * The names are built once from columnInfo and then reused; setColumnInfo clears them,
	 * so they are built again after the columns change.
	 */
	public List<String> getColumnNameList(){
		// Example: columns named Index, Address and Data, with the address attribute on the
		// second, give Index, the bus viewer label, Address, Data. An empty column list rebuilds
		// nothing on every call.
		if(columnNameList.isEmpty()){
			for (ITraceColumnInfo column : columnInfo) {
				// add a bus viewer column before the address column
				if(column.getAttribute().equals(TA_ADDRESS)){
					columnNameList.add(TraceMessages.TraceView_Bus_Viewer_Label);
				}
				columnNameList.add(column.getColumnName());
			}
		}
		return new ArrayList<String>(columnNameList);
	}

	public BigInteger getTargetDeviceMaxAddress() {
		return targetDeviceMaxAddress;
	}

	public void setTargetDeviceMaxAddress(BigInteger targetDeviceMaxAddress) {
		this.targetDeviceMaxAddress = targetDeviceMaxAddress;
	}

	public TraceFilterModel getFilterModel() {
		return filterModel;
	}

	public boolean isFilterSupported() {
		// True as soon as any one column allows filtering; false for an empty column list.
		for (ITraceColumnInfo column : columnInfo) {
			if (column.getFilter()) {
				return true;
			}
		}
		return false;
	}

	public boolean isFilterActive() {
		return filterModel.isFilterActive();
	}

	public void notifyFilterChanged() {
		firePropertyChange("TRACE_FILTER_CHANGED", null, null);
	}

	public boolean isFindSupported() {
		// True as soon as any one column allows find; false for an empty column list.
		for (ITraceColumnInfo column : columnInfo) {
			if (column.getFind()) {
				return true;
			}
		}
		return false;
	}

	public List<FilterObject> getFindSettings() {
		return findModel.getFilterObjects();
	}

	public int find(List<FilterObject> findSettings, int startIndex, TargetTraceDirection findDirection) {
		return findModel.find(findSettings, startIndex, findDirection);
	}

	/**
	 * Notify acquisition settings changed.
	 */
	public void notifyAcquisitionSettingChanged() {
		/**
		 * Reset filter when acquisition setting changed.
		 */
		filterModel.clear(true);
		// Old find results and counts refer to records taken under the previous settings, so they
		// are dropped before observers are told.
		findModel.clear();
		this.recordCount = 0;
		
		firePropertyChange("TRACE_ACQUISITION_SETTING_CHANGED", null, null);
	}

	public int getRecordCount(boolean getFromTarget) {
		if (getFromTarget) {
			// True asks the target through the ADM manager; false returns the local value last set
			// by setRecordCount or reset to zero.
			return admTraceServicesManager.getRecordCount();
		} else {
			return recordCount;
		}
	}

	public void setRecordCount(int recordCount) {
		this.recordCount = recordCount;
		// Observers are told of every set, even when the value is unchanged.
		firePropertyChange("RECORD_COUNT_UPDATED", null, null);
	}

	public boolean isRH850Target() {
		return admTraceServicesManager.isRH850Target();
	}

	public void getSourceFile(String fileName, DataRequestMonitor<IFile> drm) {
		dsfTraceServicesManager.getSourceFile(fileName, drm);
	}

	public void getSourceAddresses(String fileName, DataRequestMonitor<MITuple[]> drm) {
		dsfTraceServicesManager.getSourceAddresses(fileName, drm);
	}

	public void resumeTraceAcquisition() {
		// Fires before the request and sends no completion event, unlike suspend.
		firePropertyChange("TRACE_RESUME_ACQUISITION", null, null);
		admTraceServicesManager.resumeTraceAcquisition();
	}

	public void suspendTraceAcquisition() {
		// Fires CHANGING before the request and CHANGED only when the suspend succeeds, so a
		// failure leaves observers with just the first event.
		firePropertyChange("TRACE_SUSPEND_CHANGING", null, null);
		admTraceServicesManager.suspendTraceAcquisition(new RequestMonitor(ImmediateExecutor.getInstance(), null) {
			@Override
			protected void handleSuccess() {
				// Runs through ImmediateExecutor, so it runs on whatever thread completes the
				// request.
				firePropertyChange("TRACE_SUSPEND_CHANGED", null, null);
			}
		});
	}

	public boolean isTraceRunning() {
		return admTraceServicesManager.isTraceRunning();
	}
	
	/**
	 * check DSF reported state is running.
	 * 
	 */
	public boolean isTargetRunning() {
		return dsfTraceServicesManager.isTargetRunning();
	}

	public boolean isTraceEventAvailable() {
		boolean isEventAvailable = false;
		// False before the available event has created the listener and after shutdown has
		// released it.
		if (traceEventListener != null) {
			isEventAvailable = traceEventListener.isTraceEventAvailable();
		}
		return isEventAvailable;
	}

	public void notifyTraceEventChanged(boolean isTraceEventAvailable) {
		// The new value carries the availability flag; the old value is null.
		firePropertyChange("TRACE_EVENTPOINT_CHANGED", null, isTraceEventAvailable);
	}

	public ADMTraceServicesManager getADMTraceServicesManager() {
		return admTraceServicesManager;
	}

	public DSFTraceServicesManager getDSFTraceServicesManager() {
		return dsfTraceServicesManager;
	}

	public void setDebugContext(IDMContext ctx) {
		dsfTraceServicesManager.setDebugContext(ctx);
	}

	/* for asynchronous task */
	public void retrieveTraceData(int startIndex, int endIndex, boolean reverseOrder, boolean getMixedData, int delayTime, DataRequestMonitor<Map<Integer, ITraceNode>> drm) {
		// Work runs in a job from the jobs manager, and the nodes by index come back through the
		// request monitor.
		jobsManager.startRetrievalJob(startIndex, endIndex, reverseOrder, getMixedData, delayTime, drm);
	}

	public void cancelRetrievalJob() {
		jobsManager.cancelRetrievalJob();
	}

	/* for asynchronous task */
	public void saveTraceData(final String fileName, final int saveCount, final boolean reverseOrder, boolean saveBus, boolean saveDis, boolean saveSrc, final JobChangeAdapter jobChangeAdapter) {
		// Completion is reported to the given job-change adapter rather than through a request
		// monitor.
		jobsManager.startSaveJob(fileName, saveCount, reverseOrder, saveBus, saveDis, saveSrc, jobChangeAdapter);
	}

	public void cancelSaveJob() {
		jobsManager.cancelSaveJob();
	}

	/* for asynchronous task */
	public void stepTraceData(int startIndex, int endIndex, DataRequestMonitor<Map<Integer, ITraceNode>> drm) {
		// Results arrive through the request monitor, as with retrieveTraceData.
		jobsManager.startStepJob(startIndex, endIndex, drm);
	}

	public void cancelStepJob() {
		jobsManager.cancelStepJob();
	}

	public TraceDataCache getCachedData() {
		return cachedData;
	}

	public void clearCachedData() {
		// Does the same as the download-done handler, for callers outside DSF events.
		cachedData.clear();
	}

	public boolean isAbleToShowTimeStamp() {
		return admTraceServicesManager.isAbleToShowTimeStamp();
	}

	public IAdmTargetService getAdmTargetService() {
		return admTargetService;
	}

	public String getCoreName() {
		return coreName;
	}

	public void setCoreName(String coreName) {
		this.coreName = coreName;
	}

	public String getUnSupportMessage() {
		return this.unSupportMessage;
	}

	public void setUnSupportMessage(String message) {
		this.unSupportMessage = message;
	}
}
