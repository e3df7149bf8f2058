/*
 * Provides a debug-command handler that asks the multicore service to resume everything, for each
 * active DSF session launched in non-stop mode whose launch attribute resume_all_enable is true.
 * execute looks up each session's services, then on the session executor lists the processes being
 * debugged. For each process it queues a background job that runs a goAll query and waits for it.
 * Enablement combines the superclass state, which is tied to the terminate command, with the
 * enabled field that setEnabled recomputes across all active sessions.
 */
package com.velrator.cdt.launch.dsf.reload;

import com.velrator.cdt.dsf.gdb.service.IMulticoreService;
import com.velrator.cdt.launch.dsf.Activator;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.DsfRunnable;
import org.eclipse.cdt.dsf.concurrent.Query;
import org.eclipse.cdt.dsf.datamodel.DMContexts;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.IProcesses;
import org.eclipse.cdt.dsf.debug.service.IRunControl;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.gdb.service.command.IGDBControl;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.commands.ITerminateHandler;
import org.eclipse.debug.ui.actions.DebugCommandHandler;

public class GdbAllGoAllHandler extends DebugCommandHandler {

	// In non-stop enabled session flag
	private boolean enabled = false;
 
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		DsfServicesTracker tracker;
		IGDBControl controlSrv;
		IProcesses processesSrv;

		// For all active DSF sessions.
		for (final DsfSession session : DsfSession.getActiveSessions()) {
			// The tracker is disposed as soon as the two service references are taken; those
			// references stay in use for the rest of the loop body.
			tracker = new DsfServicesTracker(Activator.getBundleContext(),
					session.getId());
			controlSrv = tracker.getService(IGDBControl.class);
			processesSrv = tracker.getService(IProcesses.class);
			tracker.dispose();
			if (controlSrv == null)
				continue;

			final ICommandControlService.ICommandControlDMContext cmdDmc = controlSrv
					.getContext();
			ILaunch launch = (ILaunch) cmdDmc.getAdapter(ILaunch.class);
			try {
				// Boolean.valueOf yields true only for the text true in any letter case, so a
				// missing attribute (null) skips the session, as does a launch that is not
				// non-stop.
				if (launch == null
						|| !launch.getLaunchConfiguration()
								.getAttribute(
										"org.eclipse.cdt.dsf.gdb.NON_STOP",
										false)
						|| !Boolean
								.valueOf(launch.getAttribute("resume_all_enable")))
					continue;
			} catch (CoreException e) {
				// A configuration read failure ends the whole loop, so later sessions are not
				// handled either.
				Activator.logException("Failed, 'go all' command not executed", e);
				return null;
			}

			// Copied into a final local so the anonymous runnable can capture it, since
			// processesSrv is reassigned on every iteration.
			final IProcesses sessionProcessesSrv = processesSrv;
			session.getExecutor().execute(new DsfRunnable() {
				@Override
				public void run() {
			// Get a list of processes associated with this DMC.
			sessionProcessesSrv
					.getProcessesBeingDebugged(
							cmdDmc,
							new DataRequestMonitor<IDMContext[]>(session
									.getExecutor(), null) {

								@Override
								protected void handleCompleted() {
									// A failed or empty answer ends the request quietly and no job
									// is scheduled.
									if (!isSuccess() || getData() == null) {
										return;
									}

									// There will be one GoAll per
									// process.
									for (IDMContext dmc : getData()) {
										// The ancestor lookup includes the context itself, so a
										// context that already is an execution context is passed
										// on unchanged.
										IRunControl.IExecutionDMContext execDmc = DMContexts
												.getAncestorOfType(
														dmc,
														IRunControl.IExecutionDMContext.class);
										executeGoAllJob(session, execDmc);
									}
								}
							});
				}
			});
		}
		return null;
	}

	/**
	 * Fetches the multicore service on the session executor, then schedules an interactive user
	 * job. The job's worker thread blocks on query.get(), which keeps the wait off the executor
	 * that must run the query.
	 */
	protected void executeGoAllJob(final DsfSession session,
			final IRunControl.IExecutionDMContext execContext) {
		session.getExecutor().execute(new DsfRunnable() {
			@Override
			public void run() {
				DsfServicesTracker tracker = new DsfServicesTracker(
						Activator.getBundleContext(), session.getId());
				final IMulticoreService multicoreService = tracker
						.getService(IMulticoreService.class);
				tracker.dispose();
				if (multicoreService == null)
					return;

				Job goAllJob = new Job(
						Messages.GdbGoallHandler_TaskName_Goall) {
					@Override
					protected IStatus run(IProgressMonitor monitor) {
						monitor.setTaskName(Messages.GdbGoallHandler_TaskDetail_Goalling);
						Query<MIInfo> query = new Query<MIInfo>() {
							@Override
							protected void execute(DataRequestMonitor<MIInfo> rm) {
								// The query completes when goAll finishes the request monitor it
								// is given.
								multicoreService.goAll(execContext, rm);
							}
						};
						session.getExecutor().execute(query);
						try {
							query.get();
						} catch (InterruptedException
								| java.util.concurrent.ExecutionException e) {
							Activator.logException(e);
						}
						// The job reports OK even when the query fails; failures only reach the
						// log.
						return Status.OK_STATUS;
					}
				};

				goAllJob.setUser(true);
				goAllJob.setPriority(Job.INTERACTIVE);
				goAllJob.schedule();
			}
		});
	}

	/**
	 * Makes the superclass enablement follow whether terminate is available for the active debug
	 * context.
	 */
	@Override
	protected Class<?> getCommandType() {
		return ITerminateHandler.class;
	}

	/**
	 * Enablement for this action is set only if the launch was created on
	 * non-stop launch mode and "resume_all_enable" true
	 */
	@Override
	public void setEnabled(Object evaluationContext) {
		super.setEnabled(evaluationContext);
		// Reset first so the flag reflects only the sessions present now; any single qualifying
		// session is enough to set it to true.
		enabled = false;
		for (DsfSession session : DsfSession.getActiveSessions()) {
			ILaunch launch = (ILaunch) session.getModelAdapter(ILaunch.class);
			try {
				if (launch != null
						&& launch.getLaunchConfiguration()
								.getAttribute("org.eclipse.cdt.dsf.gdb.NON_STOP",
										false)
						&& Boolean.valueOf(launch.getAttribute("resume_all_enable")))
					enabled = true;
			} catch (CoreException e) {
				Platform.getLog(GdbAllGoAllHandler.class).error(
						"Failed, 'go all update handler' command will not be enabled", e);
				// A configuration read error leaves the handler disabled, even if an earlier
				// session had enabled it.
				return;
			}
		}
	}

	@Override
	public boolean isEnabled() {
		// Both the inherited command enablement and the non-stop flag must hold.
		if (super.isEnabled() == true && enabled == true)
			return true;

		return false;
	}
}
