/*
 * Fetches, in the background, the names of the bit fields that the target reports for each fault
 * status register of the current core, and stores each set in that core's info model under the
 * register name. It first resolves the DSF session from the session model's id, then reads the
 * target service, its context and the core info for the current context from the same model.
 * Requests are issued one after another, and each answer is written by its own monitor callback.
 * The job returns as soon as the requests are issued and does not wait for any callback, so
 * readers of the bit lists may briefly find none.
 */
package com.velrator.cdt.arm.debug.fault.model;

import com.velrator.cdt.debug.adm.services.IAdmTargetService;

import java.util.Set;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.ImmediateExecutor;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Job to fetch the bit fields from the Fault Registers.
 */
public class GetBitFieldJob extends Job {

    /**
     * Supplies the session id, the target service and its context, and the core info that collects
     * the bit lists.
     */
    private FaultStatusSessionModel sessionModel;

    /**
     * @param sessionModel
     *            the session model that receives the fetched bit fields.
     */
    public GetBitFieldJob(FaultStatusSessionModel sessionModel) {
        // Job name shown in the progress UI.
        super("Get bit fields of Fault register");
        this.sessionModel = sessionModel;
    }

    @Override
    protected IStatus run(IProgressMonitor monitor) {
        // A null session means it is no longer active; the job cancels without touching the
        // target.
        final DsfSession activeSession = DsfSession.getSession(sessionModel.getSessionId());

        if (activeSession == null) {
            return Status.CANCEL_STATUS;
        }

        IAdmTargetService faultStatusService = sessionModel.getFaultStatusService();
        IAdmTargetService.IAdmTargetContext faultStatusContext = sessionModel.getFaultStatusContext();

        // A missing core info, or one that does not support the feature, cancels the job.
        CoreInfoModel coreInfo = sessionModel.getCoreInfoModel(sessionModel.getCurrentContext());

        if (coreInfo == null || !coreInfo.doesSupport()) {
            return Status.CANCEL_STATUS;
        }

        // HFSR gates every request: when it is listed, HFSR, MMFSR, BFSR and UFSR are all
        // requested, and when it is not, nothing is requested and the job still returns OK.
        if (coreInfo.getFaultRegisters().contains("HFSR")) {

            // The core name is sent with each request, together with the register name.
            final String coreName = coreInfo.getCoreName();

            faultStatusService.getFaultRegisterBitFields(faultStatusContext,
                    new DataRequestMonitor<Set<String>>(ImmediateExecutor.getInstance(), null) {
                        @Override
                        protected void handleCompleted() {
                            Set<String> bitList = getData();
                            coreInfo.addBitList("HFSR", bitList);
                        }
                    }, coreName, "HFSR");

            faultStatusService.getFaultRegisterBitFields(faultStatusContext,
                    new DataRequestMonitor<Set<String>>(ImmediateExecutor.getInstance(), null) {
                        @Override
                        protected void handleCompleted() {
                            Set<String> bitList = getData();
                            coreInfo.addBitList("MMFSR", bitList);
                        }
                    }, coreName, "MMFSR");

            faultStatusService.getFaultRegisterBitFields(faultStatusContext,
                    new DataRequestMonitor<Set<String>>(ImmediateExecutor.getInstance(), null) {
                        @Override
                        protected void handleCompleted() {
                            Set<String> bitList = getData();
                            coreInfo.addBitList("BFSR", bitList);
                        }
                    }, coreName, "BFSR");

            faultStatusService.getFaultRegisterBitFields(faultStatusContext,
                    new DataRequestMonitor<Set<String>>(ImmediateExecutor.getInstance(), null) {
                        @Override
                        protected void handleCompleted() {
                            Set<String> bitList = getData();
                            coreInfo.addBitList("UFSR", bitList);
                        }
                    }, coreName, "UFSR");

            // SFSR is requested only if the core also lists it.
            if (coreInfo.getFaultRegisters().contains("SFSR")) {
                faultStatusService.getFaultRegisterBitFields(faultStatusContext,
                        new DataRequestMonitor<Set<String>>(ImmediateExecutor.getInstance(), null) {
                            @Override
                            protected void handleCompleted() {
                                Set<String> bitList = getData();
                                coreInfo.addBitList("SFSR", bitList);
                            }
                        }, coreName, "SFSR");
            }
        }
        return Status.OK_STATUS;
    }
}
