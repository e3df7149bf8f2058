/*
 * A DSF Query that reports whether the first process being debugged is suspended. execute gets the
 * command control and processes services from the tracker and asks for the debugged processes on
 * the command control context. The callback then passes the first process's execution context to
 * the run control service. The Boolean result or an error status goes into rm, and rm.done
 * releases whoever waits on the query. A separate flag records whether execute itself threw;
 * getErrorStatus reads it.
 */
package com.velrator.cdt.debug.consumptioncurrent.services;

import com.velrator.cdt.debug.consumptioncurrent.Activator;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.Query;
import org.eclipse.cdt.dsf.datamodel.DMContexts;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.IProcesses;
import org.eclipse.cdt.dsf.debug.service.IRunControl;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * 
 * DSF query telling whether the debugged process is suspended
 *
 */
public class GetSuspendedQuery extends Query<Boolean> {

	private DsfServicesTracker tracker;	
	/**
	 * This flag covers only exceptions thrown inside execute, not failures reported later to the
	 * callback.
	 */
	private boolean isErrorDuringExecution = false;
	public GetSuspendedQuery(DsfServicesTracker tracker)
	{
		this.tracker = tracker;
	}
	
	@Override
	protected void execute(DataRequestMonitor<Boolean> rm) {
		try
		{
			// Reset on each execution, so the flag reflects only the latest run.
			isErrorDuringExecution = false;
			
			ICommandControlService commandControlService = tracker.getService(ICommandControlService.class);

			IProcesses processesService = tracker.getService(IProcesses.class);

			processesService.getProcessesBeingDebugged(commandControlService.getContext(),
					new DataRequestMonitor<IDMContext[]>(processesService.getExecutor(), rm) {
						
						@Override 
						protected void handleSuccess() {
							
							IRunControl runControlService = tracker.getService(IRunControl.class);							
							
							IDMContext[] data = getData();
							if(data != null && data.length > 0) {
								// Only the first returned process is checked; any others are
								// ignored.
								IDMContext processContext = data[0];

								// Check if the first process is suspended
								// Get its ExecutionDMContext
								IRunControl.IExecutionDMContext executionContext = DMContexts.getAncestorOfType(processContext,IRunControl.IExecutionDMContext.class);
								
								Boolean suspended =runControlService.isSuspended(executionContext);
								rm.setData(suspended);
							}
							else {								
								// An empty or null process list completes rm with an error instead
								// of a value.
								rm.setStatus(new Status(IStatus.ERROR, "com.velrator.cdt.debug.consumptioncurrent", "No process context"));
							}
							
							// done is called on both branches, so waiting callers are released
							// whether or not data was set.
							rm.done();
						}
					});

			
		}
		catch(Exception e)
		{
			// On an exception rm is completed with an error status so waiting callers are released.
			Activator.logError("Query suspend: Error", e);
			isErrorDuringExecution = true;
			// rm must still be completed on an exception; otherwise a caller waiting on the query
			// would block.
			rm.setStatus(new Status(IStatus.ERROR, "com.velrator.cdt.debug.consumptioncurrent", "Query suspend: Error", e));
			rm.done();
		}
	}
	
	public boolean getErrorStatus()
	{
		return isErrorDuringExecution;
	}

}
