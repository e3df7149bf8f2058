/*
 * Asks GDB, through its "show endian" CLI command, whether the target of the first debugged
 * process is big-endian, and returns true for big-endian and false otherwise. Missing services, no
 * process, no memory context or a null reply all complete rm with null data rather than an error.
 * A failed process lookup or a failed command passes its error to rm through the parent monitor.
 */
package com.velrator.cdt.is.dsf.gdb;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.Query;
import org.eclipse.cdt.dsf.datamodel.DMContexts;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.IMemory.IMemoryDMContext;
import org.eclipse.cdt.dsf.debug.service.IProcesses;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.gdb.service.command.IGDBControl;
import org.eclipse.cdt.dsf.mi.service.command.output.CLIShowEndianInfo;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;

public class GetTargetEndiannessQuery extends Query<Boolean> {

  private DsfServicesTracker tracker;

  public GetTargetEndiannessQuery(DsfServicesTracker tracker) {
    this.tracker = tracker;
  }

  @Override
  protected void execute(final DataRequestMonitor<Boolean> rm) {
    ICommandControlService commandControlService =
        tracker.getService(ICommandControlService.class);
    IProcesses processesService = tracker.getService(IProcesses.class);

    if (commandControlService != null && processesService != null) {
      processesService.getProcessesBeingDebugged(commandControlService.getContext(),
          new DataRequestMonitor<IDMContext[]>(processesService.getExecutor(), rm) {
            @Override
            protected void handleSuccess() {
              IDMContext[] data = getData();
              if (data != null && data.length > 0) {
                // Only the first debugged process is consulted; its memory-context ancestor
                // selects the target for the command.
                IDMContext processContext = data[0];
                IMemoryDMContext memoryContext = DMContexts.getAncestorOfType(processContext,
                    IMemoryDMContext.class);
                IGDBControl gdbControl = tracker.getService(IGDBControl.class);
                if (gdbControl != null && memoryContext != null) {
                  // The command runs through the GDB control service, and its reply monitor
                  // completes rm.
                  gdbControl.queueCommand(gdbControl.getCommandFactory()
                                              .createCLIShowEndian(memoryContext),
                      new DataRequestMonitor<CLIShowEndianInfo>(gdbControl.getExecutor(), rm) {
                        @Override
                        protected void handleSuccess() {
                          CLIShowEndianInfo info = getData();
                          if (info != null) {
                            rm.setData(info.isBigEndian());
                          }
                          rm.done();
                        }
                      });
                } else {
                  // Either the GDB control service or the memory context is missing, so the query
                  // ends with null data.
                  rm.done();
                }
              } else {
                rm.done();
              }
            }
          });

    } else {
      rm.done();
    }
  }
}
