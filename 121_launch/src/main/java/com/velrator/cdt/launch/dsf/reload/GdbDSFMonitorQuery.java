/*
 * Sends GDB "monitor" commands and returns either their status or their text output. Each public
 * method creates a query, runs it on the session's DSF executor, and blocks on get() until the
 * command's completion finishes the query. doMonitorQuery queues a plain CLI command and reports
 * the command's IStatus through a field on the query. doMonitorQueryString uses
 * CLIMonitorGetString instead and hands back the value taken from the command's result data.
 * Neither method passes command errors through rm. Because of this, get() only throws on
 * interruption or executor-side failure.
 */
package com.velrator.cdt.launch.dsf.reload;

import com.velrator.cdt.dsf.gdb.service.command.CLIMonitorGetString;
import com.velrator.cdt.dsf.gdb.service.command.CLIMonitorGetStringInfo;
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

public class GdbDSFMonitorQuery {

	private static GdbDSFMonitorQuery instance = new GdbDSFMonitorQuery();

	public static GdbDSFMonitorQuery getDefault() {
		return instance;
	}

	private class MonitorQuery extends Query<String> {

		private ICommandControlService.ICommandControlDMContext context;
		private String subCommand;
		/**
		 * Starts as OK and is replaced by the command's status on completion.
		 */
		private IStatus statusResult = Status.OK_STATUS;

		public MonitorQuery(ICommandControlService.ICommandControlDMContext context, String subCommand ) {
			this.context = context;
			this.subCommand = subCommand;
		}
		@Override
		protected void execute(DataRequestMonitor<String> rm) {
			DsfSession session = DsfSession.getSession(context.getSessionId());
			// The sub-command is appended after "monitor ", e.g. a sub-command of "reset halt" is
			// sent as "monitor reset halt".
			CLICommand<MIInfo>  cmd = new CLICommand<MIInfo> (context, "monitor "
					+ subCommand);
			DataRequestMonitor<MIInfo> drm = new DataRequestMonitor<MIInfo>(session.getExecutor(), rm) {
					@Override
					protected void handleCompleted() {
						// The status is recorded here and rm is finished with OK, so a failing
						// monitor command does not make get() throw.
						statusResult = getStatus();
						rm.done();
					}
			};
			DsfServicesTracker tracker = new DsfServicesTracker(Activator.getBundleContext(), context.getSessionId());
			IGDBControl control = tracker.getService(IGDBControl.class);
			control.queueCommand(cmd, drm);
			// Disposing releases the tracker's service references; the control service was only
			// needed to queue the command.
			tracker.dispose();
		}
		public IStatus getResultStatus() {
			return statusResult;
		}
	}
	public IStatus doMonitorQuery(ICommandControlService.ICommandControlDMContext context,String subCommand) {
		IStatus statusResult = null;
		DsfSession session = DsfSession.getSession(context.getSessionId());
		MonitorQuery query = new MonitorQuery(context,subCommand);
		session.getExecutor().execute(query);

		try {
			String value = query.get();
			// After get() returns, this holds the status copied in handleCompleted.
			statusResult = query.getResultStatus();

		} catch (InterruptedException | ExecutionException e) {
			// Logs the exception and turns it into an ERROR status with its message.
			Activator.logException(e);
			statusResult = new Status(IStatus.ERROR, "com.velrator.cdt.launch.dsf",
					e.getMessage());
		}
		return statusResult;
	}

	/**
	 * The same flow as MonitorQuery, but the result of interest is the text value parsed into
	 * CLIMonitorGetStringInfo rather than the status.
	 */
	private class MonitorQueryString extends Query<String> {

		private ICommandControlService.ICommandControlDMContext context;
		private String subCommand;
		/**
		 * Written on the executor thread from the command's data, and left null if no data
		 * arrived.
		 */
		private String value;

		public String getValue() {
			return value;
		}
		public MonitorQueryString(ICommandControlService.ICommandControlDMContext context, String subCommand ) {
			this.context = context;
			this.subCommand = subCommand;
		}
		@Override
		protected void execute(DataRequestMonitor<String> rm) {
			DsfSession session = DsfSession.getSession(context.getSessionId());
			CLIMonitorGetString  cmd = new CLIMonitorGetString(context, "monitor "
					+ subCommand);
			DataRequestMonitor<CLIMonitorGetStringInfo> drm = new DataRequestMonitor<CLIMonitorGetStringInfo>(session.getExecutor(), rm) {
					@Override
					protected void handleCompleted() {
						// A failed command may yield no data; the value then stays null and rm is
						// still completed.
						if (getData() != null) {
							value = getData().getValue();
						}
						rm.done();
					}
			};
			DsfServicesTracker tracker = new DsfServicesTracker(Activator.getBundleContext(), context.getSessionId());
			IGDBControl control = tracker.getService(IGDBControl.class);
			control.queueCommand(cmd, drm);
			tracker.dispose();
		}
	}
	public String doMonitorQueryString(ICommandControlService.ICommandControlDMContext context,String subCommand) {
		String result = null;
		DsfSession session = DsfSession.getSession(context.getSessionId());
		MonitorQueryString query = new MonitorQueryString(context,subCommand) ;
		session.getExecutor().execute(query);

		try {
			query.get();
			// Read only after get() has returned, when handleCompleted has already run.
			result = query.getValue();

		} catch (InterruptedException | ExecutionException e) {
			// On interruption or failure the error is logged and null is returned, the same as
			// when the command produced no data.
			Activator.logException(e);
		}

		return result;
	}

}
