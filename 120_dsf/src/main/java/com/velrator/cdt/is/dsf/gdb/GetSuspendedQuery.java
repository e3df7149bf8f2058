/*
 * Answers whether the debugged target is suspended. With a core name, it reports whether the
 * process whose selected core has that name is suspended. With a null core name, it reports
 * whether every process is suspended. execute fetches the debugged processes, and
 * handleProcessesBeingDebugged picks a path. Each path sets the result or an error and completes
 * rm once.
 */
package com.velrator.cdt.is.dsf.gdb;

import com.velrator.cdt.dsf.gdb.service.IMulticoreService;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.Query;
import org.eclipse.cdt.dsf.datamodel.DMContexts;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.IProcesses;
import org.eclipse.cdt.dsf.debug.service.IRunControl;
import org.eclipse.cdt.dsf.debug.service.IRunControl.IExecutionDMContext;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.core.runtime.Status;

public class GetSuspendedQuery extends Query<Boolean>{
  
  /**
   * The requested core name is appended to this text in the error status.
   */
  private static final String CORE_NAME_INVALID_MESSAGE = "Core name not found:"; //$NON-NLS-1$
  private static final String NO_PROCESS_CONTEXT_MESSAGE = "No process context"; //$NON-NLS-1$
  
  private DsfServicesTracker tracker;
  private String coreName;

  public GetSuspendedQuery(DsfServicesTracker tracker, String coreName) {
    this.tracker = tracker;
    this.coreName = coreName;
  }

  @Override
  protected void execute(final DataRequestMonitor<Boolean> rm) {
    ICommandControlService commandControlService = 
        tracker.getService(ICommandControlService.class);
    final IProcesses processesService = tracker.getService(IProcesses.class);
    processesService.getProcessesBeingDebugged(commandControlService.getContext(), 
        new DataRequestMonitor<IDMContext[]>(processesService.getExecutor(), rm) {

      @Override
      protected void handleSuccess() {
        handleProcessesBeingDebugged(getData(), rm);
      }});
  }

  /**
   * A null or empty process list ends the query with an error instead of a result.
   */
  private void handleProcessesBeingDebugged(IDMContext[] data, DataRequestMonitor<Boolean> rm) {
    if (data != null && data.length > 0) {
      IRunControl runControlService = tracker.getService(IRunControl.class);
      if (coreName != null) {
        checkCoreSuspended(data, runControlService, coreName, rm);
      } else {
        checkSessionSuspended(data, runControlService, rm);
      }
    } else {
      rm.setStatus(Status.error(NO_PROCESS_CONTEXT_MESSAGE));
      rm.done();
    }    
  }

  /**
   * The first process whose selected core equals the name decides the result. For example, if no
   * process reports "core1", the status becomes "Core name not found:core1".
   */
  private void checkCoreSuspended(IDMContext[] data, IRunControl runControlService, 
      String coreNameToFind, DataRequestMonitor<Boolean> rm) {    
    IMulticoreService multicoreService =
        tracker.getService(IMulticoreService.class);
    for (IDMContext context : data) {
      IExecutionDMContext exContext = DMContexts.getAncestorOfType(context,
          IExecutionDMContext.class);
      // Processes without an execution-context ancestor are skipped.
      if (exContext != null && coreNameToFind.equals(multicoreService.getSelectedCore(exContext))) {
        rm.setData(runControlService.isSuspended(exContext));
        break;
      }
    }

    // Relies on rm having no data unless a match set it; isSuspended's boolean result is boxed, so
    // a match always leaves non-null data.
    if (rm.getData() == null) {
      rm.setStatus(Status.error(CORE_NAME_INVALID_MESSAGE + coreNameToFind));
    }

    rm.done();
  }

  /**
   * Starts at true and switches to false at the first running process. Processes without an
   * execution ancestor are ignored, so if none has one the answer is true.
   */
  private void checkSessionSuspended(IDMContext[] data, IRunControl runControlService, 
      DataRequestMonitor<Boolean> rm) {
    rm.setData(true);
    for (IDMContext context : data) {
      IExecutionDMContext exContext = DMContexts.getAncestorOfType(context,
          IExecutionDMContext.class);
      if (exContext != null && !runControlService.isSuspended(exContext)) {
        rm.setData(false);
        break;
      }
    }
    
    rm.done();
  }

}
