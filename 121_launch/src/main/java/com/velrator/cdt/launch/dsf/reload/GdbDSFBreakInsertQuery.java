/*
 * Inserts a GDB breakpoint synchronously from outside the DSF executor. doBreakInsertQuery submits
 * a BreakInsertQuery to the session's executor and blocks until it finishes. The query queues an
 * MIBreakInsert command on the IGDBControl service, passing the target context, the temporary and
 * hardware flags, the condition, the ignore count, the location and the thread ID. Nothing is
 * returned, so callers get no breakpoint number or status.
 */
package com.velrator.cdt.launch.dsf.reload;

import com.velrator.cdt.launch.dsf.Activator;

import java.util.concurrent.ExecutionException;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.Query;
import org.eclipse.cdt.dsf.debug.service.IBreakpoints;
import org.eclipse.cdt.dsf.debug.service.command.ICommand;
import org.eclipse.cdt.dsf.gdb.service.command.IGDBControl;
import org.eclipse.cdt.dsf.mi.service.command.commands.MIBreakInsert;
import org.eclipse.cdt.dsf.mi.service.command.output.MIBreakInsertInfo;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;

public class GdbDSFBreakInsertQuery {
	
	private static GdbDSFBreakInsertQuery instance = new GdbDSFBreakInsertQuery();
	
	public static GdbDSFBreakInsertQuery getDefault() {
		return instance;
	}
	
	private class BreakInsertQuery extends Query<String> {
		private IBreakpoints.IBreakpointsTargetDMContext context;
		private boolean isTemporary;
		private boolean isHardware;
		private String condition;
		private int ignoreCount;
		private String line;
		private String tid;
		
		/**
		 * Converts the numeric thread ID to its decimal text, for example 3 becomes "3";
		 * doBreakInsertQuery reaches the main constructor through this one.
		 */
		@Deprecated
		public BreakInsertQuery(IBreakpoints.IBreakpointsTargetDMContext context, boolean isTemporary, boolean isHardware, String condition, int ignoreCount, String line, int tid) {
			this( context, isTemporary, isHardware, condition, ignoreCount, line, Integer.toString(tid) );
		}
		
		public BreakInsertQuery(IBreakpoints.IBreakpointsTargetDMContext context, boolean isTemporary, boolean isHardware, String condition, int ignoreCount, String line, String tid) {
			this.context = context;
			this.isTemporary = isTemporary;
			this.isHardware = isHardware;
			this.condition = condition;
			this.ignoreCount = ignoreCount;
			this.line = line;
			this.tid = tid;
		}
		
		@Override
		protected void execute(final DataRequestMonitor<String> rm) {
			final DsfSession session = DsfSession.getSession(context.getSessionId());
			MIBreakInsert cmd = new MIBreakInsert( context, isTemporary, isHardware, condition, ignoreCount, line, tid, false );
			DataRequestMonitor<MIBreakInsertInfo> drm = new DataRequestMonitor<MIBreakInsertInfo>(session.getExecutor(), rm) {
				@Override
				protected void handleCompleted() {
					// Completes without data, passing on the status so an insertion failure
					// reaches the caller.
					rm.setStatus(getStatus());
					rm.done();
				}
			};
			// The tracker is disposed right after queuing; the command keeps running and reports
			// to drm.
			DsfServicesTracker tracker = new DsfServicesTracker(Activator.getBundleContext(), context.getSessionId());
			IGDBControl control = tracker.getService(IGDBControl.class);
			control.queueCommand((ICommand) cmd, drm);
			tracker.dispose();
		}
	}
	
	/**
	 * Must be called off the session executor thread, since get() waits for a query that runs
	 * there. An insertion error arrives from get() as an ExecutionException, lands in the catch
	 * and is printed to standard error.
	 */
	public void doBreakInsertQuery(IBreakpoints.IBreakpointsTargetDMContext context, boolean isTemporary, boolean isHardware, String condition, int ignoreCount, String line, int tid) {
		DsfSession session = DsfSession.getSession(context.getSessionId());
		BreakInsertQuery query = new BreakInsertQuery( context, isTemporary, isHardware, condition, ignoreCount, line, tid );
		session.getExecutor().execute(query);
		try {
			query.get();
		} catch (InterruptedException | ExecutionException e) {
			e.printStackTrace();
		}
	}
}
