/*
 * Queues an ICSType command with the variable name and size on the session's command-control
 * context, and maps the numeric type code in the reply to a type name. A missing service or
 * context, or a null reply, completes rm with null data. A failed command passes its error to rm
 * through the parent monitor.
 */
package com.velrator.cdt.is.dsf.gdb;

import com.velrator.cdt.dsf.gdb.ics.ICSType;
import com.velrator.cdt.dsf.gdb.ics.ICSTypeInfo;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.Query;
import org.eclipse.cdt.dsf.debug.service.command.ICommand;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;

public class GetVariableTypeQuery extends Query<String> {
  private String variableName;
  /**
   * Passed as-is to the ICSType command along with the name.
   */
  private int variableSize;
  private DsfServicesTracker tracker;

  public GetVariableTypeQuery(String variableName, int variableSize, DsfServicesTracker tracker) {
    this.variableName = variableName;
    this.variableSize = variableSize;
    this.tracker = tracker;
  }

  @Override
  protected void execute(final DataRequestMonitor<String> rm) {
    ICommandControlService commandControlService =
        tracker.getService(ICommandControlService.class);
    ICommandControlService.ICommandControlDMContext commandControlContext =
        commandControlService != null ? commandControlService.getContext() : null;
    if (commandControlService != null && commandControlContext != null) {
      commandControlService.queueCommand(
          (ICommand) new ICSType(commandControlContext, variableName, variableSize),
          new DataRequestMonitor<ICSTypeInfo>(commandControlService.getExecutor(), rm) {
            @Override
            protected void handleSuccess() {
              ICSTypeInfo typeInfo = getData();
              if (typeInfo != null) {
                // Codes 0 to 9 map to fixed names; for example, code 4 gives "UINT32". Any other
                // code, including a negative one, gives "Reserved".
                switch (typeInfo.getType()) {
                  case 0:
                    rm.setData("UINT8");
                    break;
                  case 1:
                    rm.setData("INT8");
                    break;
                  case 2:
                    rm.setData("UINT16");
                    break;
                  case 3:
                    rm.setData("INT16");
                    break;
                  case 4:
                    rm.setData("UINT32");
                    break;
                  case 5:
                    rm.setData("INT32");
                    break;
                  case 6:
                    rm.setData("FLOAT");
                    break;
                  case 7:
                    rm.setData("BOOL");
                    break;
                  case 8:
                    rm.setData("LOGIC");
                    break;
                  case 9:
                    rm.setData("STRING");
                    break;
                  default:
                    rm.setData("Reserved");
                    break;
                }
              }
              rm.done();
            }
          });
    } else {
      // No command-control service or context is available, so the query ends with null data and
      // no error.
      rm.done();
    }
  }
}
