/*
 * Implements a debug command handler that, for a non-stop GDB launch, sends a refresh_all monitor
 * command, optionally naming the selected core. setEnabled resets the handler's flag and sets it
 * only when the first element of the active debug context belongs to a non-stop launch whose
 * suspend_all_enable attribute reads as true. isEnabled combines that flag with the base handler's
 * state. execute looks up the multicore service on the DSF session executor to learn the selected
 * core, then sends the command from a user Job.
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
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * <p>
 * Handler for Refresh_All command
 */
public class GdbRefreshAllHandler extends DebugCommandHandler {
	/**
	 * Own enablement flag, rewritten on every setEnabled call; nothing is cached per launch.
	 */
	private boolean enabled=false;
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		final IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindow(event);
		if (window == null) {
			throw new ExecutionException("No active workbench window."); //$NON-NLS-1$
		}

		IDebugContextService contextService = DebugUITools.getDebugContextManager().getContextService(window);
		ISelection selection = contextService.getActiveContext();

		// Acts only for an enabled handler and a structured selection; all paths return null.
		if (selection instanceof IStructuredSelection && isEnabled()) {
			Object element = ((IStructuredSelection) selection).getFirstElement();
			if (element instanceof IDMVMContext) {
				IDMContext dmContext = ((IDMVMContext) element).getDMContext();
				ILaunch launch=(ILaunch) dmContext.getAdapter(ILaunch.class);
				try {
					// A missing launch or a configuration without the non-stop attribute set ends
					// the command here.
					if(null!=launch &&
							launch.getLaunchConfiguration().getAttribute("org.eclipse.cdt.dsf.gdb.NON_STOP", false)) { //$NON-NLS-1$
					}else {
						return null;
					}
				}catch (CoreException e)
				{
					Activator.logException("Failed, 'refresh all' command not executed", e);
					return null;
				}
				ICommandControlService.ICommandControlDMContext cmdCtx = (ICommandControlService.ICommandControlDMContext)DMContexts.getAncestorOfType(dmContext, ICommandControlService.ICommandControlDMContext.class);
				// The command-control context addresses the monitor command, while the execution
				// context supplies the session and the core selection.
				IRunControl.IExecutionDMContext exeCtx = (IRunControl.IExecutionDMContext)DMContexts.getAncestorOfType(dmContext, IRunControl.IExecutionDMContext.class);

				DsfSession session = DsfSession.getSession(exeCtx.getSessionId());
				session.getExecutor().execute(new DsfRunnable() {
					@Override
					public void run() {
						DsfServicesTracker fTracker = new DsfServicesTracker(Activator.getBundleContext(), exeCtx.getSessionId());
						IMulticoreService fMulticoreService = fTracker.getService(IMulticoreService.class);
						fTracker.dispose();
						if(null!=fMulticoreService) {
							// The selected core is read on the session executor and captured for
							// the job; a null core yields the plain command.
							String core=fMulticoreService.getSelectedCore(exeCtx);
							// Sending happens in a user Job at interactive priority, so the work
							// runs off the session executor and shows progress.
							Job refreshAllJob = new Job(Messages.GdbRefreshallHandler_TaskName_Refreshall) {
								@Override
								protected IStatus run(IProgressMonitor monitor) {
									monitor.setTaskName(Messages.GdbRefreshallHandler_TaskDetail_Refreshalling);
									doGdbRefreshallQuery(cmdCtx, exeCtx,session,core);
									return Status.OK_STATUS;
								}
							};
							refreshAllJob.setUser(true);
							refreshAllJob.setPriority(Job.INTERACTIVE);
							refreshAllJob.schedule();
						}
					}
				});
				return null;
			}
		}

		return null;
	}

	/**
	 * Builds the command text and passes it with cmdCtx to the shared GdbDSFMonitorQuery instance.
	 * For core "2" the text is "refresh_all,2"; for a null core it is just "refresh_all".
	 */
	public static void doGdbRefreshallQuery(ICommandControlService.ICommandControlDMContext cmdCtx,IRunControl.IExecutionDMContext exeCtx, DsfSession session,String core)
	{
		StringBuilder cmd= new StringBuilder("refresh_all"); //$NON-NLS-1$

		if(core!=null)
		{
			cmd.append(","); //$NON-NLS-1$
			cmd.append(core);
		}
		GdbDSFMonitorQuery.getDefault().doMonitorQuery(cmdCtx, cmd.toString());
	}

	@Override
	protected Class getCommandType() {
		return ITerminateHandler.class;
	}

	@Override
	public void setEnabled(Object evaluationContext) {
		super.setEnabled(evaluationContext);
		// Clearing first means that every branch that stops before the launch check, and any
		// CoreException, leaves the command disabled.
		this.enabled=false;
		if(evaluationContext instanceof IEvaluationContext)
		{
			if(((IEvaluationContext)evaluationContext).getVariable("activeWorkbenchWindow") instanceof IWorkbenchWindow)
			{
				IWorkbenchWindow window=((IWorkbenchWindow)((IEvaluationContext)evaluationContext).getVariable("activeWorkbenchWindow"));
				IDebugContextService contextService = DebugUITools.getDebugContextManager().getContextService(window);
				ISelection selection = contextService.getActiveContext();

				if (selection instanceof IStructuredSelection) {
					Object element = ((IStructuredSelection) selection).getFirstElement();
					if (element instanceof IDMVMContext) {
						IDMContext dmContext = ((IDMVMContext) element).getDMContext();
						ILaunch launch=(ILaunch) dmContext.getAdapter(ILaunch.class);
						try {
							if(null!=launch &&
									launch.getLaunchConfiguration().getAttribute("org.eclipse.cdt.dsf.gdb.NON_STOP", false)) { //$NON-NLS-1$
								// Boolean.parseBoolean treats a missing attribute (null) or any
								// text other than "true", in any letter case, as false.
								String enableString=launch.getAttribute("suspend_all_enable"); //$NON-NLS-1$
								this.enabled=Boolean.parseBoolean(enableString);
							}
						}catch (CoreException e)
						{
							Activator.logException("Failed, 'refresh all update handler' command will not be enabled", e);
						}
					}
				}
			}
		}
	}

	@Override
	public boolean isEnabled() {
		if(super.isEnabled() && this.enabled==true)
			return true;
		else
			return false;
	}
}
