/*
 * Implements a debug command handler that, for a non-stop GDB launch, asks the session's multicore
 * service to run goAll on the selected execution context. Enablement is worked out in setEnabled
 * from the first element of the active debug context. It checks the non-stop launch setting and
 * the launch's resume_all_enable attribute, then asks the target service whether resume-all is
 * supported and caches the answer per launch in enabled and currentlaunch. isEnabled combines that
 * flag with the base handler's state, and execute acts only when both allow it. Service lookups
 * run on the DSF session executor, while the blocking goAll query runs in a user Job, so the wait
 * happens on a job thread and not on the executor that must run the query.
 */
package com.velrator.cdt.launch.dsf.reload;

import com.velrator.cdt.debug.adm.NotSupportedException;
import com.velrator.cdt.debug.adm.services.IAdmTargetService;
import com.velrator.cdt.dsf.gdb.service.GdbCommandMonitor;
import com.velrator.cdt.dsf.gdb.service.IMulticoreService;
import com.velrator.cdt.launch.dsf.Activator;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.DsfRunnable;
import org.eclipse.cdt.dsf.concurrent.ImmediateExecutor;
import org.eclipse.cdt.dsf.concurrent.Immutable;
import org.eclipse.cdt.dsf.concurrent.Query;
import org.eclipse.cdt.dsf.datamodel.AbstractDMEvent;
import org.eclipse.cdt.dsf.datamodel.DMContexts;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.IRunControl;
import org.eclipse.cdt.dsf.debug.service.command.ICommand;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.IDMVMContext;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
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
 * Handler for the Go All command
 */
public class GdbGoAllHandler extends DebugCommandHandler {
	/**
	 * Handler's own enablement, set by setEnabled and updateSupportInfo; isEnabled reports true
	 * only when this flag and the base handler's state are both true.
	 */
	private boolean enabled=false;
	/**
	 * Launch whose support was last queried; updateSupportInfo skips the lookup while the
	 * selection stays on this launch, so enabled keeps the cached answer.
	 */
	private ILaunch currentlaunch=null;

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		final IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindow(event);
		if (window == null) {
			throw new ExecutionException("No active workbench window."); //$NON-NLS-1$
		}

		IDebugContextService contextService = DebugUITools.getDebugContextManager().getContextService(window);
		ISelection selection = contextService.getActiveContext();

		// Does nothing unless the active debug context is a structured selection and the handler
		// is enabled; every path of this method returns null.
		if (selection instanceof IStructuredSelection && isEnabled()) {
			Object element = ((IStructuredSelection) selection).getFirstElement();
			if (element instanceof IDMVMContext) {
				IDMContext dmContext = ((IDMVMContext) element).getDMContext();

				ILaunch launch=(ILaunch) dmContext.getAdapter(ILaunch.class);
				try {
					// Only launches whose configuration sets the non-stop attribute go on; a
					// missing launch or an absent attribute (read as false) ends the command here.
					if(null!=launch &&
							launch.getLaunchConfiguration().getAttribute("org.eclipse.cdt.dsf.gdb.NON_STOP", false)) { //$NON-NLS-1$
					}else {
						return null;
					}
				}catch (CoreException e)
				{
					Activator.logException("Failed, 'go all' command not executed", e);
					return null;
				}
				ICommandControlService.ICommandControlDMContext cmdCtx = (ICommandControlService.ICommandControlDMContext)DMContexts.getAncestorOfType(dmContext, ICommandControlService.ICommandControlDMContext.class);
				// The execution context, found among the selection's ancestors, supplies both the
				// session id and the target for goAll.
				IRunControl.IExecutionDMContext exeCtx = (IRunControl.IExecutionDMContext)DMContexts.getAncestorOfType(dmContext, IRunControl.IExecutionDMContext.class);

				DsfSession session = DsfSession.getSession(exeCtx.getSessionId());
				// Services are looked up on the session's executor, and the tracker is disposed
				// right after the lookup because only the service reference is kept.
				session.getExecutor().execute(new DsfRunnable() {
					@Override
					public void run() {
						DsfServicesTracker fTracker = new DsfServicesTracker(Activator.getBundleContext(), exeCtx.getSessionId());
						IMulticoreService fMulticoreService = fTracker.getService(IMulticoreService.class);
						fTracker.dispose();
						if(null!=fMulticoreService) {
							fMulticoreService.getSelectedCore(exeCtx);
							// goAll is run from a user Job rather than here because
							// doGdbGoallQuery blocks until its query completes, and that query
							// itself must run on this executor.
							Job goAllJob = new Job(Messages.GdbGoallHandler_TaskName_Goall) {
								@Override
								protected IStatus run(IProgressMonitor monitor) {
									monitor.setTaskName(Messages.GdbGoallHandler_TaskDetail_Goalling);
									doGdbGoallQuery(fMulticoreService,exeCtx);
									return Status.OK_STATUS;
								}
							};
							goAllJob.setUser(true);
							goAllJob.setPriority(Job.INTERACTIVE);
							goAllJob.schedule();
						}
					}
				});
				return null;
			}
		}

		return null;
	}

	/**
	 * Submits goAll as a Query to the session executor and blocks the calling thread until the
	 * request monitor finishes. Interruption or a failed request is logged and not rethrown.
	 * Because the query needs the executor, the caller must not be on the session executor thread.
	 */
	public static void doGdbGoallQuery(IMulticoreService fMulticoreService, IRunControl.IExecutionDMContext exeCtx)
	{
		Query<MIInfo> query = new Query<MIInfo>() {
			@Override
			protected void execute(DataRequestMonitor<MIInfo> rm) {
				fMulticoreService.goAll(exeCtx, rm);
			}
		};

		DsfSession session = DsfSession.getSession(exeCtx.getSessionId());
		session.getExecutor().execute(query);

		try {
			query.get();
		} catch (InterruptedException e) {
			Activator.logException(e);
		} catch (java.util.concurrent.ExecutionException e) {
			Activator.logException(e);
		}
	}

	/**
	 * Event tied to an execution context that reports a user-requested resume; only the context is
	 * kept.
	 */
	@Immutable
	protected static class MIPreResumeEventForGoAll extends AbstractDMEvent<IRunControl.IExecutionDMContext>
	implements GdbCommandMonitor.IAboutToResumeDMEvent
	{
		MIPreResumeEventForGoAll(IRunControl.IExecutionDMContext ctx, ICommand<?> cmd) {
			super(ctx);
		}
		@Override
		public IRunControl.StateChangeReason getReason() {
			return IRunControl.StateChangeReason.USER_REQUEST;
		}
	}

	@Override
	protected Class getCommandType() {
		return ITerminateHandler.class;
	}

	/**
	 * Recomputes enablement from the active workbench window's debug context. A data-model element
	 * is handed to updateSupportInfo. Any other selection clears both enabled and currentlaunch,
	 * so the next data-model selection is queried afresh. Without an IEvaluationContext only
	 * enabled is cleared.
	 */
	@Override
	public void setEnabled(Object evaluationContext) {
		super.setEnabled(evaluationContext);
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
						this.updateSupportInfo(dmContext);
					}else
					{
						this.enabled=false;
						currentlaunch=null;
					}
				}else
				{
					this.enabled=false;
					currentlaunch=null;
				}
			}else
			{
				this.enabled=false;
				currentlaunch=null;
			}
		}else
			enabled=false;
	}

	/**
	 * True only when the base handler and this handler's flag both allow the command.
	 */
	@Override
	public boolean isEnabled() {
		if(super.isEnabled() && this.enabled==true)
			return true;
		else
			return false;
	}

	/**
	 * Queries support only when the selected launch differs from currentlaunch. Enabling needs the
	 * non-stop setting and a resume_all_enable launch attribute that Boolean.parseBoolean reads as
	 * true: "TRUE" passes, while null or "yes" does not. Otherwise enabled is cleared without
	 * updating currentlaunch.
	 */
	private void updateSupportInfo(final IDMContext dmContext)
	{
		ILaunch launch=(ILaunch) dmContext.getAdapter(ILaunch.class);
		if(null!=launch && !launch.equals(this.currentlaunch))
		{
			try {
				if(launch.getLaunchConfiguration().getAttribute("org.eclipse.cdt.dsf.gdb.NON_STOP", false)) //$NON-NLS-1$
				{
					if(Boolean.parseBoolean(launch.getAttribute("resume_all_enable"))) //$NON-NLS-1$
					{
						// The target service is fetched on the session executor, and get() blocks
						// this thread until that lookup is done.
						Query<IAdmTargetService> getAdmTargetService = new Query<IAdmTargetService>() {
							@Override
							public void execute(DataRequestMonitor<IAdmTargetService> rm)
							{
								DsfServicesTracker servicesTracker = new DsfServicesTracker(Platform.getBundle("com.velrator.cdt.launch.dsf").getBundleContext(), dmContext.getSessionId()); //$NON-NLS-1$
								rm.setData(servicesTracker.getService(IAdmTargetService.class));

								servicesTracker.dispose();
								rm.done();
							}
						};

						DsfSession.getSession(dmContext.getSessionId()).getExecutor().execute(getAdmTargetService);
						IAdmTargetService admTargetService=getAdmTargetService.get();
						if(null!=admTargetService)
						{
							// The answer arrives through a monitor on the immediate executor, so
							// enabled is set on whichever thread completes the request, possibly
							// after this method has returned.
							admTargetService.isResumeAllSelectedSessionSupported(
									new DataRequestMonitor<Boolean>(ImmediateExecutor.getInstance(), null) {
										@Override
										protected void handleCompleted() {
											GdbGoAllHandler.this.enabled=((Boolean)getData()).booleanValue();
										}
									});

							// The launch is recorded only after a service was found, so a launch
							// without the service is looked up again on the next call.
							currentlaunch= launch;
						}
					}else
						this.enabled=false;
				}else
					this.enabled=false;
			} catch (CoreException e) {
				// On each of these failures the error is logged and enabled keeps its previous
				// value.
				Platform.getLog(GdbGoAllHandler.class).error("Failed, 'go all update handler' command will not be enabled", e); //$NON-NLS-1$
			} catch (InterruptedException e) {
				Platform.getLog(GdbGoAllHandler.class).error("Failed, 'go all update handler' command will not be enabled", e); //$NON-NLS-1$
				// Restores the interrupt status consumed by the blocking get().
				Thread.currentThread().interrupt();
			} catch (java.util.concurrent.ExecutionException e) {
				Platform.getLog(GdbGoAllHandler.class).error("Failed, 'go all update handler' command will not be enabled", e); //$NON-NLS-1$
			} catch (NotSupportedException e)
			{
				Platform.getLog(GdbGoAllHandler.class).error("Failed, 'go all update handler' command will not be enabled", e); //$NON-NLS-1$
			}
		}
	}
}
