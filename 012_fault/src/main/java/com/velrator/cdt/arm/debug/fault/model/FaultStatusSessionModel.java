/*
 * Holds the fault status state of one debug session, one CoreInfoModel per core, and starts the
 * jobs that fill it in. Service references come either from the target-service-available event or
 * from the first setCurrentContext, through a DSF services tracker. After that,
 * initializeSupportInfo picks among the support check job, the bit field job and the fault status
 * query job, and all three get the same scheduling rule object. Suspend events re-query data that
 * is missing or stale, and resume events mark it stale. Results reach observers as a REFRESH_VIEW
 * property change.
 */
package com.velrator.cdt.arm.debug.fault.model;

import com.velrator.cdt.arm.debug.fault.CortexMFaultUtils;
import com.velrator.cdt.core.common.ObservableModel;
import com.velrator.cdt.debug.adm.services.AdmContexts;
import com.velrator.cdt.debug.adm.services.IAdmTargetService;
import com.velrator.cdt.debug.adm.services.IAdmTargetService.IAdmTargetContext;
import com.velrator.cdt.dsf.gdb.service.IMulticoreService;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;

import org.eclipse.cdt.dsf.concurrent.DsfRunnable;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.IMemory;
import org.eclipse.cdt.dsf.debug.service.IRegisters;
import org.eclipse.cdt.dsf.debug.service.IRunControl.IExecutionDMContext;
import org.eclipse.cdt.dsf.debug.service.IRunControl.IResumedDMEvent;
import org.eclipse.cdt.dsf.debug.service.IRunControl.ISuspendedDMEvent;
import org.eclipse.cdt.dsf.service.DsfServiceEventHandler;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;

public class FaultStatusSessionModel extends ObservableModel {
	private String sessionId;
	/**
	 * Keyed by getCoreKey, so when no multicore service or active core is known every context maps
	 * to the single key "".
	 */
	private Map<String, CoreInfoModel> fCoreMap;
	private IDMContext currentContext;
	private IAdmTargetService faultStatusService;
	private IAdmTargetContext faultStatusContext;
	private IMemory memoryService;
	private IRegisters registerService;
	private IMulticoreService multicoreService;
	/**
	 * Set as the scheduling rule on every job this class schedules.
	 */
	private ISchedulingRule faultStatusDataMutex;
	/**
	 * While false, setCurrentContext looks the services up on the session executor before
	 * initializing.
	 */
	private boolean isServiceInitialized;

	public FaultStatusSessionModel(String sessionId) {
		this.sessionId = sessionId;
		this.fCoreMap = new ConcurrentHashMap<>();
		this.currentContext = null;
		faultStatusDataMutex = new FaultStatusJobMutexRule();
		isServiceInitialized = false;
	}

	public String getSessionId() {
		return sessionId;
	}

	public IAdmTargetService getFaultStatusService() {
		return faultStatusService;
	}

	public void setFaultStatusService(IAdmTargetService faultStatusService) {
		this.faultStatusService = faultStatusService;
	}

	public IAdmTargetContext getFaultStatusContext() {
		return faultStatusContext;
	}

	public void setFaultStatusContext(IAdmTargetContext faultStatusContext) {
		this.faultStatusContext = faultStatusContext;
	}

	public void setMulticoreService(IMulticoreService multicoreService) {
		this.multicoreService = multicoreService;
	}

	public IMemory getMemoryService() {
		return memoryService;
	}

	public void setMemoryService(IMemory memoryService) {
		this.memoryService = memoryService;
	}

	public IRegisters getRegisterService() {
		return registerService;
	}

	public void setRegisterService(IRegisters registerService) {
		this.registerService = registerService;
	}

	@DsfServiceEventHandler
	public void handleEvent(IAdmTargetService.IAdmTargetServiceNotAvailableEvent event) {

	}

	@DsfServiceEventHandler
	public void handleEvent(IAdmTargetService.IAdmTargetServiceAvailableEvent event) {
		// Replaces the target context and every service reference, then re-runs initialization for
		// whatever context is current.
		faultStatusContext = event.getContext();
		DsfServicesTracker servicesTracker = new DsfServicesTracker(
				CortexMFaultUtils.getBundle().getBundleContext(), sessionId);
		this.faultStatusService = servicesTracker.getService(IAdmTargetService.class);
		this.memoryService = servicesTracker.getService(IMemory.class);
		this.registerService = servicesTracker.getService(IRegisters.class);
		this.multicoreService = servicesTracker.getService(IMulticoreService.class);
		servicesTracker.dispose();
		isServiceInitialized = true;
		initializeSupportInfo();
	}

	/**
	 * Determine if the Cortex-M Fault Status View should be active.
	 * <p>
	 * This method will issue queries to the Adm target service to check if the current core supports the Fault
	 * Status functionality.
	 * If the target supports the feature, the method will then query the bit field information of the
	 * fault status registers and read the fault status.
	 * Results are cached in the CoreInfoModel and reused as long as the core hasn't been changed.
	 */
	public synchronized void initializeSupportInfo() {
		CoreInfoModel newCoreModel = getCoreInfoModel(currentContext);
		if (newCoreModel == null) {
			newCoreModel = initializeCoreModel(currentContext);
		}
		
		// Support not yet checked: schedule the support job, whose listener goes on to read bit
		// fields (which in turn queries fault status) or only refreshes the view.
		if (!newCoreModel.isCheckedSupport()) {
			FaultStatusQuerySupportJob supportJob = new FaultStatusQuerySupportJob(this);
			supportJob.setPriority(Job.SHORT);
			supportJob.addJobChangeListener(new JobChangeAdapter() {
				@Override
				public void done(IJobChangeEvent event) {
					// A cancel result, for example when no core model exists, leaves
					// checkedSupport false, so the next call schedules the support job again.
					if (event.getResult().isOK()) {
						// Same name as the outer local on purpose; it is read again by key because
						// the context may have changed while the job ran.
						CoreInfoModel newCoreModel = getCoreInfoModel(currentContext);
						// Read again by key because the context may have changed while the job
						// ran. A new core may not have a mapped model yet.
						if (newCoreModel == null) {
							return;
						}
						if (newCoreModel.doesSupport()) {
							initializeBitFieldInfo();
						} else {
							remapWithViewModel();
						}
						// Marked checked only after the follow-up step; initializeBitFieldInfo
						// blocks until its job has finished.
						newCoreModel.setCheckedSupport(true);
					}
				}
			});
			supportJob.setRule(faultStatusDataMutex);
			supportJob.schedule();
		} else {
			FaultStatus faultStatus = newCoreModel.getFaultStatus();
			// Cached path: an unsupported core, or data that exists and is not stale, only needs a
			// refresh; null or stale data is queried again.
			if (!newCoreModel.doesSupport() || (faultStatus != null && !faultStatus.isStale())) {
				remapWithViewModel();
			} else {
				doFaultStatusQuery();
			}
		}
	}

	/**
	 * Schedules GetBitFieldJob and blocks the caller on a latch until that job's done listener has
	 * run. On an OK result, and with a model present for the current context, the listener also
	 * starts a fault status query.
	 */
	public void initializeBitFieldInfo() {
		CountDownLatch countGetBitFieldJob = new CountDownLatch(1);
		GetBitFieldJob getBitJob = new GetBitFieldJob(this);
		getBitJob.setPriority(Job.SHORT);
		getBitJob.addJobChangeListener(new JobChangeAdapter() {
			@Override
			public void done(IJobChangeEvent event) {
				if (event.getResult().isOK()) {
					if (getCoreInfoModel(currentContext) != null) {
						doFaultStatusQuery();
					} 
				}
				// Counted down whatever the result, so the wait below also ends when the job
				// fails.
				countGetBitFieldJob.countDown();
			}
		});
		getBitJob.setRule(faultStatusDataMutex);
		getBitJob.schedule();
		try {
			countGetBitFieldJob.await();
		} catch (InterruptedException e) {
			// The bit field job stays scheduled; only this wait is abandoned and the interrupt
			// flag restored.
			CortexMFaultUtils.logError("Fail to query bit list of Fault Status register", e);
			Thread.currentThread().interrupt();
		}
	}
	
	public void remapWithViewModel() {
		firePropertyChange("REFRESH_VIEW", null, this);
	}

	@DsfServiceEventHandler
	public void handleEvent(ISuspendedDMEvent event) {
		CoreInfoModel coreSettingsModel = getCoreInfoModel(currentContext);
		// Unsupported or unknown cores are never queried on suspend.
		if (coreSettingsModel != null && coreSettingsModel.doesSupport()) {
			// If data wasn't available or data is stale, perform faults query 
			if (coreSettingsModel.getFaultStatus() == null || coreSettingsModel.getFaultStatus().isStale()) {
				doFaultStatusQuery();
			}
		}
	}

	@DsfServiceEventHandler
	public void handleEvent(IResumedDMEvent event) {
		CoreInfoModel coreSettingsModel = getCoreInfoModel(currentContext);
		// Marking the data stale makes the next suspend, or the next initializeSupportInfo, query
		// again instead of showing old values.
		if (coreSettingsModel != null && coreSettingsModel.getFaultStatus() != null) {
			// If core is resumed, set current Fault Data as stale
			coreSettingsModel.getFaultStatus().setStale(true);
		}		
	}
	
	private void doFaultStatusQuery() {
		Job job = new Job("Fault Status") {
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				// Context and model are read when the job runs, not when it is scheduled.
				CoreInfoModel coreModel = getCoreInfoModel(currentContext);
				if (coreModel != null) {
					FaultStatusQuery query = new FaultStatusQuery(memoryService, registerService, currentContext,
							coreModel.getFaultRegisters());
					// The query runs on the memory service's executor while this job thread blocks
					// in get until it completes.
					memoryService.getExecutor().submit(query);
					try {
						coreModel.setFaultStatus(query.get());
						// The view is refreshed only after a successful query.
						remapWithViewModel();
					} catch (InterruptedException e) {
						CortexMFaultUtils.logError("Error getting fault status", e);
						// The interrupt flag is restored only for InterruptedException.
						Thread.currentThread().interrupt();
					} catch (ExecutionException e) {
						CortexMFaultUtils.logError("Error getting fault status", e);
					}
				}
				// OK is returned even after a failed query, so this job's result never reports the
				// failure.
				return Status.OK_STATUS;
			}
		};
		job.setPriority(Job.SHORT);
		job.setRule(faultStatusDataMutex);
		job.schedule();
	}

	public CoreInfoModel getCoreInfoModel(IDMContext ctx) {
		String coreKey = getCoreKey(ctx);
		return fCoreMap.get(coreKey);
	}

	/**
	 * Creates a model for the context and, if an existing model has the same core name, copies its
	 * support flag, checked flag, fault registers and bit list into the new one and drops the old
	 * entry, so the support check is not repeated for that core.
	 */
	public CoreInfoModel initializeCoreModel(IDMContext ctx) {
		CoreInfoModel coreModel = new CoreInfoModel(ctx);
		// The core name is set only when the multicore service reports active cores; otherwise it
		// keeps CoreInfoModel's default.
		if ((multicoreService != null) && (multicoreService.getGDBActiveCores().length > 0)) {
			coreModel.setCoreName(multicoreService.getSelectedCore((IExecutionDMContext) ctx));
		}
				
		for (Iterator<CoreInfoModel> it = fCoreMap.values().iterator(); it.hasNext();) {
			CoreInfoModel model = it.next();
			if (model.getCoreName().equals(coreModel.getCoreName())) { 
				coreModel.setSupport(model.doesSupport());
				coreModel.setCheckedSupport(model.isCheckedSupport());
				coreModel.setFaultRegisters(model.getFaultRegisters());
				coreModel.setBitListMap(model.getBitListMap());
				it.remove();
				break;
			}
		}
		
		fCoreMap.put(getCoreKey(ctx), coreModel);
		return coreModel;
	}

	public void setCurrentContext(IDMContext currentContext) {
		this.currentContext = currentContext;
		// An unknown core starts initialization, looking services up first on the first call; a
		// known core refreshes the view only once its support check is done.
		if (getCoreInfoModel(currentContext) == null) {
			if (!isServiceInitialized) {
				// The lookup runs asynchronously on the session executor, so this method returns
				// before services are set.
				DsfSession.getSession(sessionId).getExecutor().execute(new DsfRunnable() {
					@Override
					public void run() {
						faultStatusContext = AdmContexts.getContext(currentContext, IAdmTargetContext.class);
						DsfServicesTracker servicesTracker = new DsfServicesTracker(
								CortexMFaultUtils.getBundle().getBundleContext(), sessionId);
						faultStatusService = servicesTracker.getService(IAdmTargetService.class);
						memoryService = servicesTracker.getService(IMemory.class);
						registerService = servicesTracker.getService(IRegisters.class);
						multicoreService = servicesTracker.getService(IMulticoreService.class);
						servicesTracker.dispose();
						isServiceInitialized = true;
						if (faultStatusService != null) {
							initializeSupportInfo();
						}
					}
				});
			} else {
				if (faultStatusService != null) {
					initializeSupportInfo();
				}
			}
		} else {
			if (getCoreInfoModel(currentContext).isCheckedSupport()) {
				remapWithViewModel();
			}
		}
	}

	public IDMContext getCurrentContext() {
		return currentContext;
	}

	/**
	 * Builds "<sessionId>-<coreName>": session "3" with selected core "core1" gives "3-core1".
	 * With multicore active, ctx must be an IExecutionDMContext for the cast to succeed.
	 */
	public String getCoreKey(IDMContext ctx) {
		if ((multicoreService != null) && (multicoreService.getGDBActiveCores().length > 0)) {
			String coreName = multicoreService.getSelectedCore((IExecutionDMContext) ctx);
			return ctx.getSessionId().concat("-").concat(coreName);
		} else {
			return "";
		}
	}
}
