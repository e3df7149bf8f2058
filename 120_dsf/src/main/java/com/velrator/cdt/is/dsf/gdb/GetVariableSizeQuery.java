/*
 * Queues a CLISizeof command for the variable on the session's command-control context and returns
 * the size from its reply. A missing service or context, or a null reply, completes rm with null
 * data rather than an error, while a failed command passes its error to rm through the parent
 * monitor.
 */
package com.velrator.cdt.is.dsf.gdb;

import com.velrator.cdt.dsf.gdb.service.command.CLISizeof;
import com.velrator.cdt.dsf.gdb.service.command.CLISizeofInfo;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.Query;
import org.eclipse.cdt.dsf.debug.service.command.ICommand;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;

public class GetVariableSizeQuery extends Query<Integer> {
  
  private String variableName;
  private DsfServicesTracker tracker;

  public GetVariableSizeQuery(String variableName, DsfServicesTracker tracker) {
    this.variableName = variableName;
    this.tracker = tracker;
  }

  @Override
  protected void execute(final DataRequestMonitor<Integer> rm) {
    ICommandControlService commandControlService = 
        tracker.getService(ICommandControlService.class);
    ICommandControlService.ICommandControlDMContext commandControlContext = 
        commandControlService != null ? commandControlService.getContext() : null;
    if (commandControlService != null && commandControlContext != null) {
      // The command is cast to the raw ICommand so that it can be queued with a monitor typed for
      // CLISizeofInfo.
      commandControlService.queueCommand(
          (ICommand) new CLISizeof(commandControlContext, variableName),
          new DataRequestMonitor<CLISizeofInfo>(commandControlService.getExecutor(), rm) {
            @Override
            protected void handleSuccess() {
              CLISizeofInfo info = getData();
              if (info != null) {
                rm.setData(info.getSize());
              }
              rm.done();
            }
          });
    } else {
      rm.done();
    }
  }

}
