/*
 * Sends a "stop all" monitor command to the target for GDB launches in non-stop mode. setEnabled
 * recomputes the enabled field from the active debug context, and isEnabled requires both that
 * field and the base class's enablement. execute resolves the command and execution contexts from
 * the first selected element. It then switches to the session's DSF executor to get the multicore
 * service and the selected core, and schedules a user job that sends "stop_all" or
 * "stop_all,<core>". If there is no multicore service, nothing is sent.
 */
package com.velrator.cdt.launch.dsf.reload;

import com.velrator.cdt.dsf.gdb.service.IMulticoreService;
import com.velrator.cdt.launch.dsf.Activator;

import org.eclipse.cdt.dsf.concurrent.DsfRunnable;
import org.eclipse.cdt.dsf.datamodel.DMContexts;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.IRunControl;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.IDMVMContext;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.expressions.IEvaluationContext;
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
import org.eclipse.ui.ISources;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;

@SuppressWarnings("restriction")
public class GdbStopAllHandler extends DebugCommandHandler 
{
	/**
	 * Cached result of the last setEnabled evaluation; it starts false, so the command stays
	 * disabled until it has been evaluated.
	 */
	private boolean enabled = false;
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
			if (selection instanceof IStructuredSelection && isEnabled()) {
				IStructuredSelection ss = (IStructuredSelection)selection;
				Object element = ss.getFirstElement();
				if (element instanceof IDMVMContext) {
					dmContext = ((IDMVMContext)element).getDMContext();
					ILaunch launch = (ILaunch)dmContext.getAdapter(ILaunch.class);
					if (launch == null)
						return null;

					try {
						// Only non-stop launches proceed. A failure reading the attribute is
						// logged and the command is dropped.
						if(!(launch.getLaunchConfiguration().getAttribute("org.eclipse.cdt.dsf.gdb.NON_STOP", false)))
							return null;
					} catch (CoreException e) {
						Activator.logException("Failed, 'stop all' command not executed", e);
						return null;
					}

					final ICommandControlService.ICommandControlDMContext cmdCtx = DMContexts.getAncestorOfType(dmContext, ICommandControlService.ICommandControlDMContext.class);
					final IRunControl.IExecutionDMContext exeCtx = DMContexts.getAncestorOfType(dmContext, IRunControl.IExecutionDMContext.class);
					final DsfSession session = DsfSession.getSession(exeCtx.getSessionId());
					// The service lookup and getSelectedCore must run on the DSF executor. The job
					// is scheduled from there, so execute returns before anything is sent.
					session.getExecutor().execute(new DsfRunnable() {
						@Override
						public void run()
						{
							final DsfServicesTracker fTracker = new DsfServicesTracker(Activator.getBundleContext(), exeCtx.getSessionId());
							IMulticoreService  fMulticoreService = fTracker.getService(IMulticoreService.class);
							fTracker.dispose();
							
							// Without a multicore service no job is scheduled and the command does
							// nothing.
							if ( fMulticoreService != null)
							{
								// The core is read on the executor thread and captured by the job,
								// so the job later sends the core that was selected at this
								// moment.
								String core = fMulticoreService.getSelectedCore(exeCtx);
								Job stopAllJob = new Job(Messages.GdbStopallHandler_TaskName_Stopall) {
									@Override
									protected IStatus run(IProgressMonitor monitor) {
										monitor.setTaskName(Messages.GdbStopallHandler_TaskDetail_Stopalling);
										doGdbStopallQuery(cmdCtx, exeCtx, session, core);
										return Status.OK_STATUS;
									}
								};	
								stopAllJob.setUser(true);
								stopAllJob.setPriority(Job.INTERACTIVE);
								stopAllJob.schedule();	
							}
						}
					});
				}
			}
		}

		return null;
	}

	public static void doGdbStopallQuery(final ICommandControlService.ICommandControlDMContext cmdCtx,final IRunControl.IExecutionDMContext exeCtx, DsfSession session, String core)
	{	
		// Example: core "2" gives "stop_all,2"; a null core gives just "stop_all".
		StringBuilder cmd = new StringBuilder("stop_all");
		
		if ( core != null)
		{
			cmd.append(",");
			cmd.append(core);
		}
		
		GdbDSFMonitorQuery.getDefault().doMonitorQuery(cmdCtx, cmd.toString());
	}
	
	@Override
	protected Class getCommandType() {
		return ITerminateHandler.class;
	}
	
	@Override
	public void setEnabled(Object evaluationContext) 
	{
		// The base enablement is updated first. The field is then reset to false, so every early
		// exit below leaves the command disabled.
		super.setEnabled(evaluationContext);
		enabled = false;
		if(evaluationContext instanceof IEvaluationContext)
		{
			IEvaluationContext context = (IEvaluationContext)evaluationContext;
			Object _window = context.getVariable(ISources.ACTIVE_WORKBENCH_WINDOW_NAME);
			if(_window instanceof IWorkbenchWindow)
			{
				IWorkbenchWindow window = (IWorkbenchWindow)_window;
				IDebugContextService contextService = DebugUITools.getDebugContextManager().getContextService(window);
				ISelection selection = contextService.getActiveContext();
				if(selection instanceof IStructuredSelection)
				{
					IStructuredSelection ss = (IStructuredSelection)selection;
					Object element = ss.getFirstElement();
					if (element instanceof IDMVMContext) 
					{
						IDMContext dmContext = ((IDMVMContext)element).getDMContext();
						ILaunch launch = (ILaunch)dmContext.getAdapter(ILaunch.class);
						try 
						{
							if(launch!=null && launch.getLaunchConfiguration().getAttribute("org.eclipse.cdt.dsf.gdb.NON_STOP", false)){
								// The attribute is read from the launch itself, not from its
								// configuration.
								String enableString = launch.getAttribute("suspend_all_enable");
								// parseBoolean returns true only for "true" in any letter case; a
								// missing attribute (null) or any other text disables the command.
								enabled = Boolean.parseBoolean(enableString);
							}
						} catch (CoreException e) {
							Activator.logException("Failed, 'stop all update handler' command will not be enabled", e);
						}
					}
				} 
			}
		}
	}

	@Override
	public boolean isEnabled() {
		// Both conditions are required: the base debug-command enablement and this handler's own
		// non-stop and launch-attribute check.
		if (super.isEnabled() && (enabled))
			return true;
		else
			return false;
	}
}
