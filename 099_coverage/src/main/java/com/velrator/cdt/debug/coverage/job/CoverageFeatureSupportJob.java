/*
 * Finds out, for one debug session, whether the target supports coverage and which coverage
 * features it offers, and records the answers in the session model. The job first picks the core
 * name on the session's DSF executor and blocks on a latch until it is stored, because every later
 * query passes that name. A yes from the coverage service starts three feature queries, gathered
 * by a counting monitor, followed by a target maximum address request. A no stores the flag and
 * asks the target service for a reason. The job returns OK in every case; exceptions are only
 * logged.
 */
package com.velrator.cdt.debug.coverage.job;

import com.velrator.cdt.debug.adm.IAnalysisData;
import com.velrator.cdt.debug.adm.ITargetData;
import com.velrator.cdt.debug.adm.NotSupportedException;
import com.velrator.cdt.debug.adm.services.IAdmAnalysisService;
import com.velrator.cdt.debug.adm.services.IAdmTargetService;
import com.velrator.cdt.debug.coverage.CoveragePlugin;
import com.velrator.cdt.debug.coverage.model.CoverageSessionModel;
import com.velrator.cdt.debug.coverage.view.Messages;
import com.velrator.cdt.dsf.gdb.service.IMulticoreService;

import java.util.concurrent.CountDownLatch;

import org.eclipse.cdt.dsf.concurrent.CountingRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.DsfRunnable;
import org.eclipse.cdt.dsf.concurrent.ImmediateExecutor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * A Job class to query if the target supports coverage and update the session
 * records with coverage feature supported
 * 
 */
public class CoverageFeatureSupportJob extends Job {

	private CoverageSessionModel sessionModel;
	/**
	 * Filled by the feature query callbacks, which as anonymous classes can write fields but not
	 * locals. They are copied into the model once all three callbacks have run.
	 */
	private boolean isFixedRangeSupported;
	private boolean isAcquisitionModeSupported;
	private boolean isDataVarCoverageSupported;
	
	public CoverageFeatureSupportJob(CoverageSessionModel sessionModel) {
		super(Messages.Coverageview_Query_FeatureSupported_JobName);
		this.sessionModel = sessionModel;
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {

		DsfSession activeSession = DsfSession.getSession(sessionModel.getSessionID());

		// With no live session for this ID there is nothing to query, so the job ends without
		// touching the model.
		if (activeSession == null) {
			return Status.OK_STATUS;
		}

		CountDownLatch waitCoreName = new CountDownLatch(1);
		// Send core name set execution to the DSF executor thread
		activeSession.getExecutor().execute(new DsfRunnable() {
			@Override
			public void run() {
				DsfServicesTracker fTracker = new DsfServicesTracker(CoveragePlugin.getBundleContext(),
						sessionModel.getSessionID());
				// Used when there is no multicore service or it reports no active cores; otherwise
				// the first active core is taken.
				String coreName = "0"; //$NON-NLS-1$
				IMulticoreService multicoreService = fTracker.getService(IMulticoreService.class);
				if (multicoreService != null && multicoreService.getGDBActiveCores().length > 0) {
					coreName = multicoreService.getGDBActiveCores()[0];
				}
				// The tracker is needed only for this lookup and is released before the latch is
				// counted down.
				fTracker.dispose();
				sessionModel.setCoreName(coreName);
				waitCoreName.countDown();
			}
		});

		IAdmAnalysisService coverageService = sessionModel.getCoverageService();
		IAdmAnalysisService.IAdmAnalysisContext coverageContext = sessionModel.getCoverageContext();
		IAdmTargetService admTargetService = sessionModel.getAdmTargetService();

		if (coverageService != null) {
			try {
				DataRequestMonitor<Boolean> drm = new DataRequestMonitor<Boolean>(ImmediateExecutor.getInstance(),
						null) {
					@Override
					protected void handleCompleted() {
						// A null result is treated as coverage not supported.
						boolean isCoverageSupported = Boolean.TRUE.equals(getData());
						int featureCount = 0;

						if (isCoverageSupported) {
							RequestMonitor targetMaxAddrRM = new RequestMonitor(ImmediateExecutor.getInstance(),
									null) {
								@Override
								public void handleCompleted() {
									// Coverage is marked supported only after the maximum address
									// request completes, and then notifySuspendDMEvent is called
									// with a null event.
									sessionModel.setCoverageSupported(isCoverageSupported);
									sessionModel.notifySuspendDMEvent(null);
								}
							};
							// Runs on the session executor, so the maximum address request is sent
							// from the DSF thread rather than from the thread that finished the
							// last feature query.
							RequestMonitor checkFeatureSupportRM = new RequestMonitor(activeSession.getExecutor(),
									null) {
								@Override
								public void handleCompleted() {
									sessionModel.sendTargetMaxAddressRetrievalRequest(targetMaxAddrRM);
								}
							};

							// Completes only once setDoneCount has been called and that many done
							// calls have arrived. With three queries, either the third done call
							// or the setDoneCount call, whichever comes last, triggers
							// handleCompleted.
							CountingRequestMonitor crm = new CountingRequestMonitor(
									ImmediateExecutor.getInstance(), null) {
								@Override
								public void handleCompleted() {
									sessionModel.setFixedRangeSupported(isFixedRangeSupported);
									sessionModel.setAcquisitionModeSupported(isAcquisitionModeSupported);
									sessionModel.setVariableCoverageSupported(isDataVarCoverageSupported);
									checkFeatureSupportRM.done();
								}
							};

							coverageService.queryFeatureCoverageSupport(coverageContext, sessionModel.getCoreName(),
									IAnalysisData.CoverageFeature.COV_FIXED_RANGE,
									new DataRequestMonitor<Boolean>(ImmediateExecutor.getInstance(), null) {
										@Override
										protected void handleCompleted() {
											isFixedRangeSupported = Boolean.TRUE.equals(getData());
											crm.done();
										}
									});
							// featureCount must equal the number of queries started, here 3, or
							// the counting monitor finishes at the wrong time or never.
							featureCount++;

							coverageService.queryFeatureCoverageSupport(coverageContext, sessionModel.getCoreName(),
									IAnalysisData.CoverageFeature.COV_ACQUISITION_MODE,
									new DataRequestMonitor<Boolean>(ImmediateExecutor.getInstance(), null) {
										@Override
										protected void handleCompleted() {
											isAcquisitionModeSupported = Boolean.TRUE.equals(getData());
											crm.done();
										}
									});
							featureCount++;

							coverageService.queryFeatureCoverageSupport(coverageContext, sessionModel.getCoreName(),
									IAnalysisData.CoverageFeature.COV_DATA_COVERAGE,
									new DataRequestMonitor<Boolean>(ImmediateExecutor.getInstance(), null) {
										@Override
										protected void handleCompleted() {
											isDataVarCoverageSupported = Boolean.TRUE.equals(getData());
											crm.done();
										}
									});
							featureCount++;

							crm.setDoneCount(featureCount);
						}
						else {
							// isCoverageSupported is false here, which covers both a false and a
							// null result.
							sessionModel.setCoverageSupported(isCoverageSupported);
							// Reason to be shown when coverage is not supported.
							try {
								admTargetService.getUnsupportedReason(ITargetData.DebugFeature.FT_COVERAGE,
										sessionModel.getCoreName(),
										new DataRequestMonitor<String>(ImmediateExecutor.getInstance(),
												null) {
													@Override
													protected void handleCompleted() {
														// A null or blank reason leaves any stored message
														// unchanged.
														if (getData() != null && !getData().isBlank()) {
															sessionModel.setUnsupportReasonMessage(getData());
														}
													}
												});
							} catch (NotSupportedException e) {
								CoveragePlugin.logError("TargetService not supported exception", e); //$NON-NLS-1$
							}
						}
					}
				};
				// Blocks this job thread until the DSF runnable has stored the core name, so the
				// support query and the feature queries all read the chosen core.
				waitCoreName.await();
				coverageService.querySupportCoverage(coverageContext, drm, sessionModel.getCoreName());

			} catch (Exception e) {
				CoveragePlugin.logException(e);
			}
		}
		return Status.OK_STATUS;
	}
}
