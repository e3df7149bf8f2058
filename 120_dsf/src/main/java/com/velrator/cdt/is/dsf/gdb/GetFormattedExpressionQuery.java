/*
 * Evaluates an expression in a requested format in a GDB session. It can be limited to processes
 * whose selected core matches coreName; a null coreName means every process. execute asks for the
 * debugged processes. For each matching process it picks the first thread, finds that thread's top
 * frame and evaluates there, or in the process context if no frame is found. Each per-process
 * evaluation reports to one shared CountingRequestMonitor. When all have finished, the first value
 * collected becomes the query result, or an error if none came back.
 */
package com.velrator.cdt.is.dsf.gdb;

import com.velrator.cdt.dsf.gdb.service.IMulticoreService;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.dsf.concurrent.CountingRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.Query;
import org.eclipse.cdt.dsf.datamodel.DMContexts;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.ICachingService;
import org.eclipse.cdt.dsf.debug.service.IExpressions;
import org.eclipse.cdt.dsf.debug.service.IExpressions.IExpressionDMContext;
import org.eclipse.cdt.dsf.debug.service.IFormattedValues.FormattedValueDMContext;
import org.eclipse.cdt.dsf.debug.service.IFormattedValues.FormattedValueDMData;
import org.eclipse.cdt.dsf.debug.service.IRunControl.IExecutionDMContext;
import org.eclipse.cdt.dsf.debug.service.IStack;
import org.eclipse.cdt.dsf.debug.service.IStack.IFrameDMContext;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.gdb.service.IGDBProcesses;
import org.eclipse.cdt.dsf.mi.service.IMIContainerDMContext;
import org.eclipse.cdt.dsf.mi.service.IMIExecutionDMContext;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.core.runtime.Status;

public class GetFormattedExpressionQuery extends Query<FormattedValueDMData> {

  private final String expression;
  /**
   * Format id handed to getFormattedValueContext for the expression.
   */
  private final String format;
  private DsfServicesTracker tracker;
  /**
   * Null means every debugged process is evaluated.
   */
  private String coreName;

  public GetFormattedExpressionQuery(DsfServicesTracker tracker, String expression, String format,
      String coreName) {
    this.expression = expression;
    this.format = format;
    this.tracker = tracker;
    this.coreName = coreName;
  }

  @Override
  protected void execute(final DataRequestMonitor<FormattedValueDMData> rm) {
    ICommandControlService commandControlService =
        tracker.getService(ICommandControlService.class);
    final IGDBProcesses processesService = tracker.getService(IGDBProcesses.class);
    
    // Filled by the per-process evaluation monitors and read once the counting monitor completes.
    final List<FormattedValueDMData> dataList = new ArrayList<FormattedValueDMData>();
    
    processesService.getProcessesBeingDebugged(commandControlService.getContext(),
        new DataRequestMonitor<IDMContext[]>(processesService.getExecutor(), rm) {
          @Override
          protected void handleSuccess() {
            IDMContext[] processContexts = getData();
            if (processContexts != null && processContexts.length > 0) {
              // Completes rm after every counted evaluation has called done(). A failed evaluation
              // is dropped rather than failing the query.
              CountingRequestMonitor coreCountingRm =
                  new CountingRequestMonitor(processesService.getExecutor(), rm) {
                    @Override
                    protected void handleSuccess() {
                      // With several matching processes, the first value appended wins, which
                      // follows completion order rather than process order.
                      if (!dataList.isEmpty()) {
                        rm.setData(dataList.get(0));
                      } else {
                        rm.setStatus(Status.error("Expression not found."));
                      }
                      rm.done();
                    }
                  };
              
              // The done count is set after all requests are issued; CountingRequestMonitor
              // accepts done() calls that arrive before the count is known.
              int coreCount = queryExpressionWithContexts(processesService, dataList,
                  processContexts, coreCountingRm);
              if (coreCount > 0) {
                coreCountingRm.setDoneCount(coreCount);
              } else {
                // No process matched the core name, so the counting monitor never gets a count and
                // rm is completed directly.
                rm.setStatus(Status.error("Wrong core name."));
                rm.done();
              }
            } else {
              // A null or empty process list ends the query with an error.
              rm.setStatus(Status.error("Cannot get any debug process."));
              rm.done();
            }
          }
        });
  }

  /**
   * Starts one asynchronous evaluation per matching process and returns how many were started.
   * Each one ends in exactly one coreCountingRm.done(). For example, with three processes and only
   * one on core "c1", the return value is 1.
   */
  private int queryExpressionWithContexts(final IGDBProcesses processesService,
      final List<FormattedValueDMData> dataList, IDMContext[] processContexts,
      final CountingRequestMonitor coreCountingRm) {
    int coreCount = 0;
    for (final IDMContext processContext : processContexts) {
      // equals is called on coreName, so a null selected core from the multicore service does not
      // throw and simply does not match.
      if (coreName == null || coreName.equals(getCoreNameOfContext(tracker, processContext))) {
        coreCount++;
        IDMContext threadCtx = getThreadContext(processContext);

        final DataRequestMonitor<FormattedValueDMData> getFormattedExpRm =
            new DataRequestMonitor<FormattedValueDMData>(processesService.getExecutor(),
                coreCountingRm) {

              // Overridden so that a failed evaluation neither passes its error to the counting
              // monitor nor skips its done() call.
              protected void handleCompleted() {
                if (isSuccess()) {
                  FormattedValueDMData data = getData();
                  if (data != null) {
                    dataList.add(data);
                  }
                }
                coreCountingRm.done();
              }
            };

        // Evaluate in the top frame when available, otherwise in the process context
        final DataRequestMonitor<IFrameDMContext> getTopFrameRm =
            new DataRequestMonitor<IFrameDMContext>(processesService.getExecutor(),
                getFormattedExpRm) {
              @Override
              protected void handleCompleted() {
                // A failed top-frame lookup, such as for a context that is not a thread, falls
                // back to evaluating in the process context.
                if (isSuccess()) {
                  getFormattedExpression(getData(), getFormattedExpRm);
                } else {
                  getFormattedExpression(processContext, getFormattedExpRm);
                }
              }
            };

        getTopFrameContext(threadCtx, getTopFrameRm);
      }
    }

    return coreCount;
  }

  /**
   * Returns the core that the multicore service reports as selected for the nearest
   * execution-context ancestor of the process.
   */
  private String getCoreNameOfContext(DsfServicesTracker tracker, IDMContext processContext) {
    IMulticoreService multicoreService =
        tracker.getService(IMulticoreService.class);
    IExecutionDMContext exContext = DMContexts.getAncestorOfType(processContext,
        IExecutionDMContext.class);
    return multicoreService.getSelectedCore(exContext);
  }

  /**
   * A container context is replaced by its first execution context. Any other context, a container
   * with no threads, or a missing processes service returns the input unchanged.
   */
  private IDMContext getThreadContext(IDMContext context) {
    if (context instanceof IMIContainerDMContext) {
      IMIContainerDMContext containerCtx = (IMIContainerDMContext) context;
      IGDBProcesses gdbProcess = tracker.getService(IGDBProcesses.class);
      if (gdbProcess != null) {
        IMIExecutionDMContext[] ctxs = gdbProcess.getExecutionContexts(containerCtx);
        if (ctxs.length > 0) {
          return ctxs[0];
        }
      }

      return context;
    } else {
      return context;
    }
  }

  /**
   * Completes drm exactly once on every path. Only an IMIExecutionDMContext can yield a frame, and
   * any stack-service failure is replaced by a generic message.
   */
  private void getTopFrameContext(IDMContext threadContext,
                                  final DataRequestMonitor<IFrameDMContext> drm) {
    if (threadContext instanceof IMIExecutionDMContext) {
      IStack stackService = tracker.getService(IStack.class);
      if (stackService != null) {
        stackService.getTopFrame(threadContext,
                                 new DataRequestMonitor<IFrameDMContext>(stackService.getExecutor(),
                                                                         drm) {
                                   @Override
                                   protected void handleCompleted() {
                                     if (isSuccess()) {
                                       drm.setData(getData());
                                     } else {
                                       drm.setStatus(Status.error("Cannot get top frame"));
                                     }
                                     drm.done();
                                   }
                                 });
      } else {
        drm.setStatus(Status.error("Stack service is not available."));
        drm.done();
      }
      
    } else {
      drm.setStatus(Status.error("Cannot get the top frame from given context."));
      drm.done();
    }
  }

  /**
   * Creates the expression context, wraps it in the requested format and then requests its value.
   * On failure drm completes with no data and no error, so the caller's null check simply skips
   * it.
   */
  private void getFormattedExpression(IDMContext context,
      final DataRequestMonitor<FormattedValueDMData> drm) {
    IExpressions expressionsService = tracker.getService(IExpressions.class);
    if (expressionsService != null) {
      IExpressionDMContext expressionContext =
          expressionsService.createExpression(context, expression);
      FormattedValueDMContext formattedValueContext =
          expressionsService.getFormattedValueContext(expressionContext, format);
      
      // Flushing the cache for this expression makes the value be read again instead of coming
      // from an earlier cached result.
      if (expressionsService instanceof ICachingService) {
        ((ICachingService)expressionsService).flushCache(expressionContext);
      }
      expressionsService.getFormattedExpressionValue(formattedValueContext,
          new DataRequestMonitor<FormattedValueDMData>(expressionsService.getExecutor(), drm) {
            @Override
            protected void handleCompleted() {
              if (isSuccess()) {
                drm.setData(getData());
              }
              drm.done();
            }
          });
    } else {
      drm.setStatus(Status.error("Expression service is not available."));
      drm.done();
    }
  }

}
