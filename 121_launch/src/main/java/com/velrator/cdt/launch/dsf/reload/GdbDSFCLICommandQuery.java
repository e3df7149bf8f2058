/*
 * Runs a raw GDB CLI command in a session and returns its status, blocking the calling thread.
 * doCLICommandQuery submits a CLICommandQuery to the session's DSF executor, which queues a
 * CLICommand on IGDBControl. When the command completes, its status is stored in the query and rm
 * completes with no data. After get() returns, the caller reads that stored status, so the
 * command's output is not passed back.
 */
package com.velrator.cdt.launch.dsf.reload;

import com.velrator.cdt.launch.dsf.Activator;

import java.util.concurrent.ExecutionException;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.Query;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.gdb.service.command.IGDBControl;
import org.eclipse.cdt.dsf.mi.service.command.commands.CLICommand;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class GdbDSFCLICommandQuery {
	private static GdbDSFCLICommandQuery instance = new GdbDSFCLICommandQuery();
	
	public static GdbDSFCLICommandQuery getDefault() {
		return instance;
	}
	
	private class CLICommandQuery extends Query<String> {
		private ICommandControlService.ICommandControlDMContext context;
		private String cliCommand;
		/**
		 * Starts as OK and is replaced by the command's own status on completion.
		 */
		private IStatus statusResult = Status.OK_STATUS;
		
		public CLICommandQuery(ICommandControlService.ICommandControlDMContext context, String cliCommand) {
			this.context = context;
			this.cliCommand = cliCommand;
		}
		
		@Override
		protected void execute(final DataRequestMonitor<String> rm) {
			final DsfSession session = DsfSession.getSession(context.getSessionId());
			CLICommand<MIInfo> cmd = new CLICommand<MIInfo>( context, cliCommand );
			// The command's status is not copied into rm, so a failing command still lets get()
			// return normally.
			DataRequestMonitor<MIInfo> drm = new DataRequestMonitor<MIInfo>(session.getExecutor(), rm) {
				@Override
				protected void handleCompleted() {
					// Store the status before completing, the waiting caller reads it right after
					statusResult = getStatus();
					rm.done();
				}
			};
			DsfServicesTracker tracker = new DsfServicesTracker(Activator.getBundleContext(), context.getSessionId());
			IGDBControl control = tracker.getService(IGDBControl.class);
			control.queueCommand(cmd, drm);
			tracker.dispose();
		}

		public IStatus getResultStatus() {
			return statusResult;
		}
	}
	
	/**
	 * Must not be called on the session executor thread, where get() would wait on itself. Returns
	 * the command status, or an ERROR status with the exception's message if waiting is
	 * interrupted or the query fails.
	 */
	public IStatus doCLICommandQuery(ICommandControlService.ICommandControlDMContext context, String cliCommand) {
		IStatus statusResult = null;
		DsfSession session = DsfSession.getSession(context.getSessionId());
		CLICommandQuery query = new CLICommandQuery( context, cliCommand );
		session.getExecutor().execute(query);
		try {
			String value = query.get();
			statusResult = query.getResultStatus();
		} catch (InterruptedException | ExecutionException e) {
			Activator.logException(e);
			statusResult = new Status(IStatus.ERROR, "com.velrator.cdt.launch.dsf", e.getMessage());	
		}
		return statusResult;		
	}
}
