/*
 * Resumes execution of a debug target through GDB and waits for the outcome. doExecContinueQuery
 * builds an ExecContinueQuery, submits it to the session's DSF executor and blocks on get(). On
 * the executor thread, the query looks up the GDB control service and queues an MI continue
 * command for the given execution context. The command's completion then finishes the query.
 * Errors are only printed, and the method returns nothing either way.
 */
package com.velrator.cdt.launch.dsf.reload;

import com.velrator.cdt.launch.dsf.Activator;

import java.util.concurrent.ExecutionException;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.Query;
import org.eclipse.cdt.dsf.debug.service.IRunControl;
import org.eclipse.cdt.dsf.gdb.service.command.IGDBControl;
import org.eclipse.cdt.dsf.mi.service.command.commands.MIExecContinue;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;

public class GdbDSFExecContinueQuery {

	/**
	 * A single shared instance created at class load; it holds no per-call state, since each call
	 * builds its own query.
	 */
	private static GdbDSFExecContinueQuery instance = new GdbDSFExecContinueQuery();

	public static GdbDSFExecContinueQuery getDefault() {
		return instance;
	}

	private class ExecContinueQuery extends Query<String> {
		private IRunControl.IExecutionDMContext context;
		public ExecContinueQuery(IRunControl.IExecutionDMContext context) {
			this.context = context;
		}
		@Override
		protected void execute(DataRequestMonitor<String> rm) {
			DsfSession session = DsfSession.getSession(context.getSessionId());
			MIExecContinue cmd = new MIExecContinue(context);
			// The outer monitor is done with the command's status, so errors reach query.get().
			DataRequestMonitor<MIInfo> drm = new DataRequestMonitor<MIInfo>(session.getExecutor(), rm) {
					@Override
					protected void handleCompleted() {
						rm.setStatus(getStatus());
						rm.done();
					}
				};
				// The tracker is only needed to look up the control service for this one call, so
				// it is disposed as soon as the command is queued.
				DsfServicesTracker tracker = new DsfServicesTracker(Activator.getBundleContext(), context.getSessionId());
				IGDBControl control = tracker.getService(IGDBControl.class);
				control.queueCommand(cmd, drm);
				tracker.dispose();
			}
		}


	public void doExecContinueQuery(IRunControl.IExecutionDMContext context) {
		DsfSession session = DsfSession.getSession(context.getSessionId());
		ExecContinueQuery query = new ExecContinueQuery(context);
		session.getExecutor().execute(query);

		try {
			// Blocks until rm is done, and an error status copied in handleCompleted surfaces here
			// as an ExecutionException. Calling this on the session's executor thread would wait
			// on the very thread that has to run the query.
			query.get();
		} catch (InterruptedException | ExecutionException e) {
			e.printStackTrace();
		}
	}
}
