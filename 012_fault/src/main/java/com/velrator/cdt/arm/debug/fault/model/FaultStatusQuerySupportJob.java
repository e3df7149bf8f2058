/*
 * Runs in the background to ask the target service whether the current core supports fault status,
 * and then which fault registers it has, storing both answers on that core's CoreInfoModel. The
 * register request is sent only from the completion of the support request, and a latch released
 * at the end of that second callback keeps run from returning until both have completed. It
 * returns cancel when the session is gone, when the current context has no core model, or when the
 * wait is interrupted, and OK otherwise.
 */
package com.velrator.cdt.arm.debug.fault.model;

import com.velrator.cdt.debug.adm.services.IAdmTargetService;
import com.velrator.cdt.debug.adm.services.IAdmTargetService.IAdmTargetContext;

import java.util.Set;
import java.util.concurrent.CountDownLatch;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.ImmediateExecutor;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class FaultStatusQuerySupportJob extends Job {
	private FaultStatusSessionModel sessionModel;
	
	public FaultStatusQuerySupportJob(FaultStatusSessionModel sessionModel) {
		super("Check if is feature supported : Fault Status");
		this.sessionModel = sessionModel;
	}

	@SuppressWarnings("boxing")
	@Override
	protected IStatus run(IProgressMonitor monitor) {
		String sessionId = sessionModel.getSessionId();
		DsfSession activeSession = DsfSession.getSession(sessionId);
		if (activeSession == null) {
			return Status.CANCEL_STATUS;
		}
		IAdmTargetService faultStatusService = sessionModel.getFaultStatusService();
		IAdmTargetContext faultStatusContext = sessionModel.getFaultStatusContext();
		
		CoreInfoModel coreInfo = sessionModel.getCoreInfoModel(sessionModel.getCurrentContext());
		if (coreInfo != null) {
			String coreName = coreInfo.getCoreName();
			// The immediate executor runs callbacks on the completing thread. The job waits for
			// these callbacks to finish before returning.
			final CountDownLatch queryDone = new CountDownLatch(1);
			// handleCompleted runs on failure as well as on success, so the second request is
			// still made and the latch is still released when the support query fails; whatever
			// getData returns is stored as it is.
			faultStatusService.querySupportFaultStatus(faultStatusContext, new DataRequestMonitor<Boolean>(ImmediateExecutor.getInstance(),null) {
				@Override
				protected void handleCompleted() {
					coreInfo.setSupport(getData());
					
					faultStatusService.getSupportedFaultReigsters(faultStatusContext, new DataRequestMonitor<Set<String>>(ImmediateExecutor.getInstance(), null) {
						@Override
						protected void handleCompleted() {
							Set<String> faultRegisters = getData();
							coreInfo.setFaultRegisters(faultRegisters);
							queryDone.countDown();
						}
					}, coreName);
				}
			}, coreName);
			try {
				// Blocks this job's thread until the second callback has counted down.
				queryDone.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return Status.CANCEL_STATUS;
			}
		} else {
			return Status.CANCEL_STATUS;
		}
		return Status.OK_STATUS;
	}
	
}
