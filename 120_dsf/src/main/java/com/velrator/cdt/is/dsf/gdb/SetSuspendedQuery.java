package com.velrator.cdt.is.dsf.gdb;

import com.velrator.cdt.dsf.gdb.service.IMulticoreService;

import org.eclipse.cdt.dsf.concurrent.CountingRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.Query;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.datamodel.DMContexts;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.IProcesses;
import org.eclipse.cdt.dsf.debug.service.IRunControl;
import org.eclipse.cdt.dsf.debug.service.IRunControl.IContainerDMContext;
import org.eclipse.cdt.dsf.debug.service.IRunControl.IExecutionDMContext;
import org.eclipse.cdt.dsf.debug.service.IRunControl.ISuspendedDMEvent;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.service.DsfServiceEventHandler;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.Status;

/**
 * A DSF query that suspends or resumes all threads of the debugged processes,
 * optionally restricted to the processes of one core.
 */
@SuppressWarnings("restriction")
public class SetSuspendedQuery extends Query<Boolean> {
	
	private static final String CORE_NAME_INVALID_MESSAGE = "Wrong core name";
	private static final String NO_PROCESS_CONTEXT_MESSAGE = "No process context";
	
	private DsfServicesTracker tracker;
	private boolean suspend;
	private DsfSession session;
	private boolean waitBreak;
	private String coreName;
		
	/**
	 * Listens the event of suspending of the thread.
	 * The event is caught for the expected context only.
	 */
	public class WaitForSuspendedEventListener {
		
		private DsfSession session;
		private RequestMonitor rm;
		private IExecutionDMContext expectedExecutionContext;

		/**
		 * Listening to the thread event.
		 * @param session
		 * @param expectedExecutionContext
		 * @param rm
		 */
		WaitForSuspendedEventListener(DsfSession session, IExecutionDMContext expectedExecutionContext, RequestMonitor rm) {
			this.session = session;
			this.expectedExecutionContext = expectedExecutionContext;
			this.rm = rm;
		}
		
		@DsfServiceEventHandler
		public void handleEvent(ISuspendedDMEvent event) {
			IExecutionDMContext dmContext = event.getDMContext();
			if (dmContext.equals(expectedExecutionContext)) {
				session.removeServiceEventListener(this);
				rm.done();
			}
		}
		
	}
	
	/**
	 * Constructs the SetSuspendedQuery class.
	 * @param session The session
	 * @param tracker The tracker for obtaining the services
	 * @param suspend The suspended state. If true the process shall be suspended; 
	 * 			if false the process shall be resumed.
	 * @param waitBreak Only for resuming operation.
	 * If true, the query completes only after the thread is suspended again.
	 * If false, the query completes once the thread is resumed.
	 * @param coreName The name of the core
	 */
	public SetSuspendedQuery(DsfSession session, DsfServicesTracker tracker, boolean suspend, boolean waitBreak, String coreName) {
		this.session = session;
		this.tracker = tracker;
		this.suspend = suspend;
		this.waitBreak = waitBreak;
		this.coreName = coreName;
	}

	/**
	 * Sets true if all threads were handled successfully; otherwise false with the error status. 
	 */
	@Override
	protected void execute(final DataRequestMonitor<Boolean> rm) {
        final ICommandControlService commandControlService = tracker.getService(ICommandControlService.class);
        final IProcesses processesService = tracker.getService(IProcesses.class);

		processesService.getProcessesBeingDebugged(commandControlService.getContext(),
				new DataRequestMonitor<IDMContext[]>(processesService.getExecutor(), rm) {
					@Override
					protected void handleSuccess() {
						IDMContext[] processContexts = getData();
						// Having no debugged process fails the whole query with an error status
						// and no data.
						if (processContexts == null || processContexts.length <= 0) {
							rm.setStatus(Status.error(NO_PROCESS_CONTEXT_MESSAGE));
							rm.done();
							return;
						}
						// Collects the outcome of every matching process and turns it into true,
						// or into false together with the first failing status.
						final CountingRequestMonitor processCrm = new CountingRequestMonitor(processesService.getExecutor(), rm) {
							@Override
							protected void handleCompleted() {
								if (this.isSuccess()) {
									rm.setData(true);
								} else {
									rm.setData(false);
									rm.setStatus(this.getStatus());
								}
								rm.done();
							}
						};

						int coreCount = 0;
				        for (IDMContext processContext : processContexts) {
				        	// check the core name
				        	if (coreName != null) {
								if (!coreName.equals(getCoreName(processContext))) {
									continue;
								}
				        	}
				        	coreCount++;
				    		handleProcessContext(processContext, processesService, processCrm);
						}
				        
				        // The done count is set only after the loop, so no child completion can
				        // finish the monitor early. If no process matched, the core name is
				        // reported as invalid.
				        if (0 < coreCount) {
				        	processCrm.setDoneCount(coreCount);
				        } else {
				        	rm.setStatus(Status.error(CORE_NAME_INVALID_MESSAGE));
							rm.done();
				        }
					}

				});
	}
	
	/**
	 * Gets the core name.
	 * @param processContext The process context
	 * @return the core name
	 */
	private String getCoreName(IDMContext processContext) {
    	IMulticoreService multicoreService = tracker.getService(IMulticoreService.class);
		IExecutionDMContext exContext = DMContexts.getAncestorOfType(processContext, IExecutionDMContext.class);
		// The core reported is the one currently selected for the process's execution context.
		return multicoreService.getSelectedCore(exContext);
	}

	/**
	 * Executes the handling of thread contexts for a particular process context.
	 * @param processContext The process context
	 * @param processesService The process service
	 * @param processCrm The counting request monitor
	 */
	private void handleProcessContext(IDMContext processContext, final IProcesses processesService,
			final CountingRequestMonitor processCrm) {
		IContainerDMContext containerContext = DMContexts.getAncestorOfType(processContext, IContainerDMContext.class);
		// Asks again for the processes being debugged, this time under the container, which gives
		// the thread contexts of that process.
		processesService.getProcessesBeingDebugged(
				containerContext, 
				new DataRequestMonitor<IDMContext[]>(processesService.getExecutor(), processCrm){
				
				@Override
				protected void handleSuccess() {
					IDMContext[] threadContexts = getData();
					// A process without threads counts as handled successfully.
					if (threadContexts == null || threadContexts.length <= 0) {
						processCrm.done();
						return;
					}

					final CountingRequestMonitor threadCrm = new CountingRequestMonitor(processesService.getExecutor(), processCrm);
					threadCrm.setDoneCount(threadContexts.length);

			        for (IDMContext threadContext : threadContexts) {
			    		handleThreadContext(threadContext, threadCrm);
					}

				}
		});
	}
	
	/**
	 * Executes the suspend or resume task for particular thread context.
	 * @param threadContext The thread context to handle
	 * @param threadCrm The counting request monitor
	 */
	private void handleThreadContext(IDMContext threadContext, final CountingRequestMonitor threadCrm) {
		IExecutionDMContext executionContext = DMContexts.getAncestorOfType(threadContext, IExecutionDMContext.class);
		IRunControl runControlService = tracker.getService(IRunControl.class);
		// Contexts without an execution ancestor are counted as done and left untouched.
		if (executionContext == null) {
			threadCrm.done();
			return;
		}
		if (suspend) {
			suspendProcessContext(runControlService, executionContext, threadCrm);
		} else {
			resumeProcessContext(runControlService, executionContext, threadCrm);
		}
	}

	/**
	 * Resumes particular execution context
	 * @param runControlService The run control service
	 * @param executionContext The execution context to resume
	 * @param threadCrm The counting request monitor
	 */
	private void resumeProcessContext(IRunControl runControlService, final IExecutionDMContext executionContext,
			final CountingRequestMonitor threadCrm) {
		// A thread that is already running counts as resumed, so no resume is sent.
		if (!(runControlService.isSuspended(executionContext))) {
			threadCrm.done();
			return;
		}
		// The listener is registered before the resume is sent, so a suspend event that arrives
		// quickly is not missed.
		if (waitBreak) {
			/* Completes only when the thread is suspended again */
			final WaitForSuspendedEventListener listener = new WaitForSuspendedEventListener(session, executionContext, threadCrm);
			session.addServiceEventListener(listener, null);
	
	        runControlService.resume(
	        		executionContext,
	                new RequestMonitor(runControlService.getExecutor(), threadCrm) {
	                    @Override
	                    protected void handleSuccess() {
	                        // Nothing to do
	                    }

	                    @Override
	                    protected void handleError() {
	                    	session.removeServiceEventListener(listener);
	                    	// Sets the failed status only if the container is still suspended.
	        				if (runControlService.isSuspended(executionContext)) {
	        					threadCrm.setStatus(getStatus());
	                    	}
	        				threadCrm.done();
	                    }
	                });
	        
		} else {
			/* Completes once the thread is resumed */
			runControlService.resume(
	        		executionContext,
	                new RequestMonitor(runControlService.getExecutor(), threadCrm));
		}

	}

	/**
	 * Suspends particular execution context
	 * @param runControlService The run control service
	 * @param executionContext The execution context to suspend
	 * @param threadCrm The counting request monitor
	 */
	private void suspendProcessContext(IRunControl runControlService, final IExecutionDMContext executionContext,
			final CountingRequestMonitor threadCrm) {
		// A thread that is already suspended is counted as done, with no command and no listener.
		if (runControlService.isSuspended(executionContext)) {
            threadCrm.done();
            return;
        }
		
		final WaitForSuspendedEventListener listener = new WaitForSuspendedEventListener(session, executionContext, threadCrm);
		// The monitor completes on the matching suspended event rather than on the command's
		// reply, so the query waits until the thread has actually stopped.
		session.addServiceEventListener(listener, null);
		
        runControlService.suspend(executionContext,
                new RequestMonitor(runControlService.getExecutor(), threadCrm) {
                    @Override
                    protected void handleSuccess() {
                        // Nothing to do
                    }

                    @Override
                    protected void handleError() {
                    	session.removeServiceEventListener(listener);
                    	// Sets the failed status only if the container is not suspended.
        				if (!runControlService.isSuspended(executionContext)) {
        					threadCrm.setStatus(getStatus());
                    	}
        				threadCrm.done();
                    }
                });
	}
}
