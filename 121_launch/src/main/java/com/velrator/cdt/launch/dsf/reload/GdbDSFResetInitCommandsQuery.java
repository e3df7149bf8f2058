/*
 * Replays the run commands stored in a launch configuration to GDB and waits until all of them
 * have completed. doResetInitCommandsQuery runs a ResetInitCommandsQuery on the session executor
 * and blocks on get(). The query reads the commands attribute from the launch's configuration and
 * applies Eclipse string-variable substitution. It then sends each line as a separate CLI command
 * through the GDB control service. A CountingRequestMonitor finishes the query only after every
 * line's command has completed. With no commands, the query finishes at once.
 */
package com.velrator.cdt.launch.dsf.reload;

import com.velrator.cdt.launch.dsf.Activator;

import java.util.concurrent.ExecutionException;

import org.eclipse.cdt.dsf.concurrent.CountingRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.Query;
import org.eclipse.cdt.dsf.debug.service.IRunControl;
import org.eclipse.cdt.dsf.gdb.service.command.IGDBControl;
import org.eclipse.cdt.dsf.mi.service.command.commands.CLICommand;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;

public class GdbDSFResetInitCommandsQuery {

	private static GdbDSFResetInitCommandsQuery instance = new GdbDSFResetInitCommandsQuery();

	public static GdbDSFResetInitCommandsQuery getDefault() {
		return instance;
	}

	private class ResetInitCommandsQuery extends Query<String> {
		private IRunControl.IExecutionDMContext context;
		public ResetInitCommandsQuery(IRunControl.IExecutionDMContext context) {
			this.context = context;
		}
		@Override
		protected void execute(DataRequestMonitor<String> rm) {
			DsfSession session = DsfSession.getSession(context.getSessionId());
			DsfServicesTracker tracker = new DsfServicesTracker(Activator.getBundleContext(), context.getSessionId());
			IGDBControl control = tracker.getService(IGDBControl.class);

			// The launch comes from the context's adapter, and its configuration supplies the
			// commands to replay.
			ILaunch launch = (ILaunch) context.getAdapter(ILaunch.class);
			ILaunchConfiguration config = launch.getLaunchConfiguration();

			String userCmd = "";
			try {
				// A missing attribute gives "", and on a CoreException userCmd is cleared,
				// so no command is sent if reading or substitution failed.
				userCmd = config.getAttribute("org.eclipse.cdt.debug.gdbjtag.core.runCommands", "");
				userCmd = VariablesPlugin.getDefault().getStringVariableManager().performStringSubstitution(userCmd);

			} catch (CoreException e) {
				userCmd = "";
				e.printStackTrace();
			}
			if( userCmd.length() > 0 ) {
				// Splits on LF or CRLF, and trailing line breaks produce no extra entries, e.g.
				// "a\r\nb\n" gives ["a", "b"], so two commands are sent and the done count is 2.
				String[]  commands = userCmd.split("\\r?\\n");
				// crm completes rm once it has been done as many times as there are lines,
				// carrying over any error statuses from the commands.
				CountingRequestMonitor crm = new CountingRequestMonitor(session.getExecutor(), rm);
				crm.setDoneCount(commands.length);
				for ( String command :  commands) {
					// Commands are queued in line order on the control service's own context. Each
					// per-line monitor reports to crm, not to rm directly.
					control.queueCommand(new CLICommand<MIInfo>(control.getContext(), command),new DataRequestMonitor<MIInfo>(session.getExecutor(), crm));
				}
			}
			else {
				// With nothing to send, rm must still be completed, or get() in the caller would
				// wait forever.
				rm.done();
			}
			// The tracker is disposed only after the loop, because control is used for every
			// queued command.
			tracker.dispose();
		}
	}

	public void doResetInitCommandsQuery(IRunControl.IExecutionDMContext context) {
		DsfSession session = DsfSession.getSession(context.getSessionId());
		ResetInitCommandsQuery query = new ResetInitCommandsQuery(context);
		session.getExecutor().execute(query);

		try {
			// Waits for all queued commands; errors merged into rm arrive as an
			// ExecutionException, which is only printed.
			query.get();
		} catch (InterruptedException | ExecutionException e) {
			e.printStackTrace();
		}
	}
}
