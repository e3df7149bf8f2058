/*
 * Steps a debug target by one machine instruction through GDB and blocks until GDB answers.
 * doExecNextInstructionQuery wraps the context in an ExecNextInstructionQuery and runs it on the
 * session executor. On that executor, the query queues an MI next-instruction command through the
 * GDB control service. The caller then waits on get(), which returns once the command's monitor
 * has finished the query. Interruption and command failure are only printed to standard error.
 */
package com.velrator.cdt.launch.dsf.reload;

import com.velrator.cdt.launch.dsf.Activator;

import java.util.concurrent.ExecutionException;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.Query;
import org.eclipse.cdt.dsf.debug.service.IRunControl;
import org.eclipse.cdt.dsf.gdb.service.command.IGDBControl;
import org.eclipse.cdt.dsf.mi.service.command.commands.MIExecNextInstruction;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;

public class GdbDSFExecNextInstructionQuery {

	/**
	 * A shared stateless instance; every call creates a fresh query, so concurrent callers do not
	 * share fields.
	 */
	private static GdbDSFExecNextInstructionQuery instance = new GdbDSFExecNextInstructionQuery();

	public static GdbDSFExecNextInstructionQuery getDefault() {
		return instance;
	}

	private class ExecNextInstructionQuery extends Query<String> {
		private IRunControl.IExecutionDMContext context;
		public ExecNextInstructionQuery(IRunControl.IExecutionDMContext context) {
			this.context = context;
		}
		@Override
		protected void execute(DataRequestMonitor<String> rm) {
			DsfSession session = DsfSession.getSession(context.getSessionId());
			MIExecNextInstruction cmd = new MIExecNextInstruction(context);
			// Completion forwards the MI status to rm before finishing it, so a failed step
			// makes query.get() throw.
			DataRequestMonitor<MIInfo> drm = new DataRequestMonitor<MIInfo>(session.getExecutor(), rm) {
					@Override
					protected void handleCompleted() {
						rm.setStatus(getStatus());
						rm.done();
					}
				};
				// The service is looked up per call from the session id, and the tracker is
				// released right after queuing because nothing later in this method needs it.
				DsfServicesTracker tracker = new DsfServicesTracker(Activator.getBundleContext(), context.getSessionId());
				IGDBControl control = tracker.getService(IGDBControl.class);
				control.queueCommand(cmd, drm);
				tracker.dispose();
			}
		}


	public void doExecNextInstructionQuery(IRunControl.IExecutionDMContext context) {
		DsfSession session = DsfSession.getSession(context.getSessionId());
		ExecNextInstructionQuery query = new ExecNextInstructionQuery(context);
		// The query must run on the session's executor because DSF services are only used from
		// that thread. This caller then waits for it from outside that thread.
		session.getExecutor().execute(query);

		try {
			// Returns after rm.done(). A failed step shows up as an ExecutionException, which is
			// printed and not rethrown.
			query.get();
		} catch (InterruptedException | ExecutionException e) {
			e.printStackTrace();
		}
	}
}
