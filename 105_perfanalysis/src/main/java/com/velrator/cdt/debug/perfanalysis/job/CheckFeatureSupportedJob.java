/*
 * Runs as a background job that finds out whether the debug session behind the session model
 * supports performance analysis, and records the answer in that model. A task posted to the
 * session's DSF executor works out the core name, and a latch makes the job wait for it. Only then
 * does the job send the support query, because the query uses that core name. When the query
 * completes, the model either loads its timers or asks the target for the reason the feature is
 * unsupported. In both cases it then decides whether the core column is shown.
 */
package com.velrator.cdt.debug.perfanalysis.job;

import com.velrator.cdt.debug.adm.ITargetData;
import com.velrator.cdt.debug.adm.NotSupportedException;
import com.velrator.cdt.debug.adm.services.IAdmAnalysisService;
import com.velrator.cdt.debug.adm.services.IAdmTargetService;
import com.velrator.cdt.debug.perfanalysis.PerfAnalysisMessages;
import com.velrator.cdt.debug.perfanalysis.PerfAnalysisPlugin;
import com.velrator.cdt.debug.perfanalysis.model.PerfAnalysisSessionModel;
import com.velrator.cdt.dsf.gdb.service.IMulticoreService;
import com.velrator.hardwaredebug.launch.options.CoreSettingsHelper;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.DsfRunnable;
import org.eclipse.cdt.dsf.concurrent.ImmediateExecutor;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * {@link Job} to check if the currently opened debug session/target supports
 * Performance analysis feature. Loads the timers only if the feature is
 * supported and decides whether the core column is displayed.
 */
@SuppressWarnings("restriction")
public class CheckFeatureSupportedJob extends Job {

	private PerfAnalysisSessionModel sessionModel;
	/**
	 * Feature name passed to isFeatureSupported when asking the target about performance analysis.
	 */
	private static final String FUNC_NAME = "querySupportPerformance";

	public CheckFeatureSupportedJob(PerfAnalysisSessionModel sessionModel) {
		super(PerfAnalysisMessages.PerfAnalysisView_Query_FeatureSupported_JobName);
		this.sessionModel = sessionModel;
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		// With no session for the model's ID there is nothing to query, so the job ends with OK
		// and the model is left unchanged.
		DsfSession activeSession = DsfSession.getSession(sessionModel.getSessionID());
		if (activeSession == null)
			return Status.OK_STATUS;
		// Released once the DSF executor has stored the core name, so the query below reads the
		// name set here rather than an earlier one.
		CountDownLatch waitCoreName = new CountDownLatch(1);
		// Get the core name which need to display on the view
		activeSession.getExecutor().execute(new DsfRunnable() {

			@Override
			public void run() {
				DsfServicesTracker fTracker = new DsfServicesTracker(PerfAnalysisPlugin.getBundleContext(),
						sessionModel.getSessionID());
				// Stays "0" when no multicore service is registered or GDB reports no active
				// cores; otherwise the first active core is used.
				String coreName = "0";
				IMulticoreService multicoreService = fTracker.getService(IMulticoreService.class);
				fTracker.dispose();
				if (multicoreService != null && multicoreService.getGDBActiveCores().length > 0)
					coreName = multicoreService.getGDBActiveCores()[0];
				sessionModel.setCoreName(coreName);
				waitCoreName.countDown();
			}
		});

		IAdmTargetService targetService = sessionModel.getTargetService();
		IAdmAnalysisService perfAnalysisService = sessionModel.getAnalysisService();
		IAdmAnalysisService.IAdmAnalysisContext perfAnalysisContext = sessionModel.getAnalysisContext();
		// Without an analysis service no query is made and the latch is never awaited.
		if (perfAnalysisService != null) {
			try {
				/*
				 * Query whether the performance analysis feature is
				 * supported
				 */
				DataRequestMonitor<Boolean> drm = new DataRequestMonitor<Boolean>(ImmediateExecutor.getInstance(),
						null) {
					// Runs on whichever thread completes the request, because ImmediateExecutor is
					// used; any result other than TRUE, including null data from a failed request,
					// counts as unsupported.
					@Override
					protected void handleCompleted() {
						boolean isAnalysisSupported = Boolean.TRUE.equals(getData());
						sessionModel.setPerfAnalysisSupported(isAnalysisSupported);
						if (isAnalysisSupported)
							sessionModel.loadTimers();
						else {
							try {
								// A NotSupportedException from the target service is only logged,
								// and the core column decision below still runs.
								targetService.getUnsupportedReason(ITargetData.DebugFeature.FT_PERF_ANALYSIS,
										sessionModel.getCoreName(),
										new DataRequestMonitor<String>(ImmediateExecutor.getInstance(), null) {
											@Override
											protected void handleCompleted() {
												String unSupportedMessage = getData();
												// Null or blank reasons are dropped, so the model
												// keeps whatever message it already had.
												if (unSupportedMessage == null || unSupportedMessage.isBlank())
													return;
												sessionModel.setUnsupportReasonMessage(unSupportedMessage);
											}
										});
							} catch (NotSupportedException e) {
								PerfAnalysisPlugin.logError("TargetService not supported exception", e); //$NON-NLS-1$
							}
						}

						// Decide whether to display the core column or not
						List<String> cores = CoreSettingsHelper.getEnabledCores(sessionModel.getLaunchConfiguration());
						// Core column shown only with more than one enabled core: two cores give
						// true, while one core or a null list give false.
						boolean isCoreDisplayed = (cores != null && cores.size() > 1) ? true : false;
						sessionModel.displayCoreColumn(isCoreDisplayed);
					}
				};

				// Blocks the job thread until the core name is set; an interruption is caught and
				// logged below, and no query is sent.
				waitCoreName.await();

				perfAnalysisService.isFeatureSupported(perfAnalysisContext, FUNC_NAME, sessionModel.getCoreName(), drm);
			} catch (Exception e) {
				PerfAnalysisPlugin.logError("Exception when checking supported feature", e); //$NON-NLS-1$
			}

		}
		// Every return path gives OK; failures are only logged.
		return Status.OK_STATUS;
	}
}
