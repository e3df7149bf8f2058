/*
 * Suspends or resumes the first thread of the first process being debugged in a DSF session, and
 * finishes only once that has happened. The lookup runs in two steps. First the processes service
 * lists the processes under the command control context. Then it is asked again under the first
 * process's container context, which yields threads. The first thread's execution context goes to
 * the run control service. For a suspend, the query's monitor is completed by a session event
 * listener when a suspended event arrives, not when the command returns. If no process or thread
 * is found, the query completes with an error status.
 */
package com.velrator.cdt.debug.consumptioncurrent.services;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.Query;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.datamodel.DMContexts;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.IProcesses;
import org.eclipse.cdt.dsf.debug.service.IRunControl;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.service.DsfServiceEventHandler;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * The query finishes only when done is called on the monitor passed to execute. Each branch below
 * must end in that call, either directly or through a child monitor parented on it; otherwise a
 * caller waiting on the query blocks.
 */
@SuppressWarnings({ "restriction" })
public class SetSuspendedQuery extends Query<Boolean> {

    /*
     * Custom event handler class used to know when the target is suspended.
     */
    public class WaitForSuspendedEventListener {
        /**
         * Only the session id is kept. The listener uses it to look the session up again so it can
         * unregister itself.
         */
        private final String sessionID;
        /**
         * This is the query's own monitor, completed once a suspended event is delivered.
         */
        private RequestMonitor rm;

        WaitForSuspendedEventListener(String sessionID, RequestMonitor rm) {
            this.sessionID = sessionID;
            this.rm = rm;
        }

        /**
         * DSF dispatches every ISuspendedDMEvent of the session here, with no check on which
         * context stopped. The listener unregisters before calling done, so a second event cannot
         * complete the monitor twice.
         */
        @DsfServiceEventHandler
        public void handleEvent(IRunControl.ISuspendedDMEvent e) {
            DsfSession.getSession(sessionID).removeServiceEventListener(this);
            rm.done();
        }
    }

    final private String sessionID;
    // Services are looked up from this tracker when execute runs, not in the constructor.
    private DsfServicesTracker tracker;
    // True asks for a suspend and waits for the event; false issues a resume and completes when
    // the command does.
    private boolean suspend;

    public SetSuspendedQuery(DsfSession session, DsfServicesTracker tracker, boolean suspend) {
        this.sessionID = session.getId();
        this.tracker = tracker;
        this.suspend = suspend;
    }

    @SuppressWarnings("synthetic-access")
    @Override
    protected void execute(DataRequestMonitor<Boolean> rm) {

        ICommandControlService commandControlService = tracker.getService(ICommandControlService.class);
        final IProcesses processesService = tracker.getService(IProcesses.class);

        // Look for the context under which processes will run
        processesService.getProcessesBeingDebugged(commandControlService.getContext(),
                new DataRequestMonitor<IDMContext[]>(processesService.getExecutor(), rm) {
                    // This monitor is parented on the query's monitor, so a failed lookup passes
                    // its error up without any extra code. Only the success path is overridden.
                    @Override
                    protected void handleSuccess() {
                        IDMContext[] data = getData();
                        if (data != null && data.length > 0) {

                            // Found process data : look for the first process to get the top DMContext that will
                            // allow us to spawn a thread context
                            IDMContext processContext = data[0];
                            // This walks up from the first process context to its container. That
                            // container is the parent passed to the second lookup so that it
                            // returns thread contexts.
                            IRunControl.IContainerDMContext containerContext = DMContexts.getAncestorOfType(processContext,
                                    IRunControl.IContainerDMContext.class);

                            // Look for the context under which thread will run
                            processesService.getProcessesBeingDebugged(containerContext,
                                    new DataRequestMonitor<IDMContext[]>(processesService.getExecutor(), rm) {
                                        @Override
                                        protected void handleSuccess() {

                                            IRunControl runControlService = tracker.getService(IRunControl.class);

                                            IDMContext[] data = getData();
                                            // With no thread context the query is completed with an
                                            // error status, so a caller waiting on it does not block.
                                            if (data != null && data.length > 0) {

                                                // Found thread data : look for the first thread to get the thread
                                                // context to execute
                                                IDMContext threadContext = data[0];
                                                // The execution context is the first thread's
                                                // nearest ancestor of that type, possibly the thread
                                                // context itself. It is the target for both suspend
                                                // and resume.
                                                IRunControl.IExecutionDMContext executionContext = DMContexts
                                                        .getAncestorOfType(threadContext, IRunControl.IExecutionDMContext.class);

                                                if (suspend) {

                                                    // Wait for suspended event
                                                    final WaitForSuspendedEventListener listener = new WaitForSuspendedEventListener(sessionID, rm);
                                                    // The listener is registered before suspend is sent,
                                                    // so a suspended event raised right after the
                                                    // command cannot be missed.
                                                    DsfSession.getSession(sessionID).addServiceEventListener(listener, null);

                                                    // Suspend the target
                                                    runControlService.suspend(executionContext,
                                                            new RequestMonitor(runControlService.getExecutor(), rm) {
                                                                // Success of the command alone does not finish the
                                                                // query; done comes from the listener when the event
                                                                // arrives.
                                                                @Override
                                                                protected void handleSuccess() {
                                                                    // Wait for SuspendedEvent
                                                                }

                                                                @Override
                                                                protected void handleError() {
                                                                    // On a failed suspend the listener is removed so it
                                                                    // cannot complete the monitor later. If the target
                                                                    // is already suspended anyway, the error is dropped
                                                                    // and the query finishes normally; otherwise the
                                                                    // command's status is copied.
                                                                    DsfSession.getSession(sessionID).removeServiceEventListener(listener);
                                                                    if (!runControlService.isSuspended(executionContext)) {
                                                                        rm.setStatus(getStatus());
                                                                    }
                                                                    rm.done();
                                                                }
                                                            });

                                                } else {
                                                    // Resume the target
                                                    runControlService.resume(executionContext,
                                                            new RequestMonitor(runControlService.getExecutor(), rm));
                                                }
                                            } else {
                                                // Could not find any thread : report an error status
                                                rm.setStatus(new Status(IStatus.ERROR, "com.velrator.cdt.debug.consumptioncurrent", "No thread context"));
                                                rm.done();
                                            }
                                        }
                                    });

                        } else {
                            // Could not find any running process : report an error status
                            rm.setStatus(new Status(IStatus.ERROR, "com.velrator.cdt.debug.consumptioncurrent", "No process context"));
                            rm.done();
                        }
                    }
                });
    }
}
