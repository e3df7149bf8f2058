/*
 * Handles a reset command from the Debug view for GDB launches in non-stop mode. execute takes the
 * data-model context of the first selected element and does nothing unless the launch
 * configuration sets the NON_STOP attribute. Otherwise it schedules a user job that calls
 * doGdbResetQuery. That method sends the monitor query "user_reset" to the target and stops if the
 * reply contains "do nothing". If not, it checks on the session executor whether the execution
 * context is suspended, and if so it runs the reset init commands, sends "skip_continue" and
 * resumes execution.
 */
package com.velrator.cdt.launch.dsf.reload;

import com.velrator.cdt.launch.dsf.Activator;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.Query;
import org.eclipse.cdt.dsf.datamodel.DMContexts;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.IRunControl;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.IDMVMContext;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.commands.ITerminateHandler;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.actions.DebugCommandHandler;
import org.eclipse.debug.ui.contexts.IDebugContextService;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;

@SuppressWarnings("restriction")
public class GdbResetHandler extends DebugCommandHandler 
{

	public GdbResetHandler() {
	}
	
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindow(event);
		if (window == null) {
			throw new ExecutionException("No active workbench window."); //$NON-NLS-1$
		}
		
		IDMContext dmContext;
		{
			IDebugContextService contextService = DebugUITools.getDebugContextManager().getContextService(window);
			ISelection selection = contextService.getActiveContext();
			// isEnabled comes from DebugCommandHandler, whose enablement depends on the command
			// type returned by getCommandType.
			if (selection instanceof IStructuredSelection && isEnabled()) {
				IStructuredSelection ss = (IStructuredSelection)selection;
				Object element = ss.getFirstElement();
				if (element instanceof IDMVMContext) {
					dmContext = ((IDMVMContext)element).getDMContext();
					ILaunch launch = (ILaunch)dmContext.getAdapter(ILaunch.class);
					if (launch == null)
						return null;
					try {
						// Launches that are not in non-stop mode are ignored. If reading the
						// attribute throws, the trace is printed and the reset still goes ahead.
						if(!(launch.getLaunchConfiguration().getAttribute("org.eclipse.cdt.dsf.gdb.NON_STOP", false)))
							return null;
					} catch (CoreException e) {
						e.printStackTrace();
					}

					final ICommandControlService.ICommandControlDMContext cmdCtx = DMContexts.getAncestorOfType(dmContext, ICommandControlService.ICommandControlDMContext.class);
					final IRunControl.IExecutionDMContext exeCtx = DMContexts.getAncestorOfType(dmContext, IRunControl.IExecutionDMContext.class);
					final DsfSession session = DsfSession.getSession(exeCtx.getSessionId());
					
					// The reset runs in a Job because doGdbResetQuery blocks while waiting on DSF
					// queries, and that wait must stay off the UI thread.
					Job resetJob = new Job(Messages.GdbResetHandler_TaskName_Reset) {
						@Override
						protected IStatus run(IProgressMonitor monitor) {
							monitor.setTaskName(Messages.GdbResetHandler_TaskDetail_Resetting);
							doGdbResetQuery(cmdCtx, exeCtx, session);
							return Status.OK_STATUS;
						}
					};
					resetJob.setUser(true);
					resetJob.setPriority(Job.INTERACTIVE);
					resetJob.schedule();					
				}
			}
		}

		return null;
	}

	public static void doGdbResetQuery(final ICommandControlService.ICommandControlDMContext cmdCtx, final IRunControl.IExecutionDMContext exeCtx, DsfSession session)
	{	
		// read from target 
		String result = GdbDSFMonitorQuery.getDefault().doMonitorQueryString(cmdCtx, "user_reset");
		// A null reply also proceeds to the reset sequence. Only a reply containing "do nothing"
		// ends it early.
		if (result != null && result.contains("do nothing"))
		{
			return;
		}
					
		try
		{
			// IRunControl must be read on the session executor, so the suspended check is wrapped
			// in a Query. The tracker is disposed once the service is in hand.
			Query<Boolean> isSuspendedQuery = new Query<Boolean>()
			{
				@Override
				protected void execute(DataRequestMonitor<Boolean> rm)
				{
					DsfServicesTracker tracker = new DsfServicesTracker(Activator.getBundleContext(), exeCtx.getSessionId());
					IRunControl rc = tracker.getService(IRunControl.class);
					tracker.dispose();
					rm.done(rc.isSuspended(exeCtx));
			      }
			};
			session.getExecutor().execute(isSuspendedQuery);
			// get() blocks until the executor has answered. If the context is running, none of the
			// three steps below are sent.
			if(isSuspendedQuery.get()){
				// The order matters: reset init commands first, then the monitor command
				// "skip_continue", then resume.
				GdbDSFResetInitCommandsQuery.getDefault().doResetInitCommandsQuery(exeCtx);
				GdbDSFMonitorQuery.getDefault().doMonitorQuery(cmdCtx, "skip_continue");
				GdbDSFExecContinueQuery.getDefault().doExecContinueQuery(exeCtx);
			}
		} catch (InterruptedException | java.util.concurrent.ExecutionException e) {
			// An interrupted wait or a failed query is logged, and no further reset steps run.
			Activator.logException("Failed, forced UI update after reset, not executed", e);
		}
	}
	
	/**
	 * The base DebugCommandHandler bases this handler's enablement on the terminate command type.
	 */
	@Override
	protected Class getCommandType() {
		return ITerminateHandler.class;
	}

}
