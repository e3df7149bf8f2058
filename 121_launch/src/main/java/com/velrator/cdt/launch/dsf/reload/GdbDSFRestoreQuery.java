/*
 * Runs a GDB CLI restore of a file onto the target and returns the outcome as an IStatus to a
 * caller that blocks until it finishes. doRestoreQuery hands a RestoreQuery to the session's DSF
 * executor and waits in get(). On the executor, execute quotes the file name and queues a
 * CLIRestore through the session's IGDBControl. The completion monitor copies the command's status
 * into the query, so a GDB failure comes back through that status and not through the query
 * result, which is never set.
 */
package com.velrator.cdt.launch.dsf.reload;

import com.velrator.cdt.dsf.gdb.service.command.CLIRestore;
import com.velrator.cdt.launch.dsf.Activator;

import java.util.concurrent.ExecutionException;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.Query;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService.ICommandControlDMContext;
import org.eclipse.cdt.dsf.gdb.service.command.IGDBControl;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 *
 * Inside the DSF dispatch thread, builds and queues a <code>CLIRestore</code> command
 * to restore a file to a target
 *
 */
public class GdbDSFRestoreQuery {

	/**
	 * Shared instance with no state of its own, since each call builds a fresh query.
	 */
	private static GdbDSFRestoreQuery instance = new GdbDSFRestoreQuery();

	public static GdbDSFRestoreQuery getDefault() {
		return instance;
	}

	private class RestoreQuery extends Query<String> {
		private ICommandControlDMContext context;
		private IStatus statusResult = null;
		private String filename;
		private String offset;

		public RestoreQuery(ICommandControlDMContext context, String filename, String offset) {
			this.context = context;
			this.filename = filename;
			this.offset = offset;
		}

		@Override
		protected void execute(final DataRequestMonitor<String> rm) {
			DsfSession session = DsfSession.getSession(context.getSessionId());

			// Wrap the file name in quotes unless it is already quoted
			if(filename != null && !filename.isEmpty() && !filename.startsWith("\"")) {
				// For example C:/img.bin becomes "C:/img.bin"; a null or empty name is passed on
				// unchanged.
				filename = "\"" + filename + "\"";
			}
			CLIRestore cmd = new CLIRestore(context, filename, offset);

			DataRequestMonitor<MIInfo> drm = new DataRequestMonitor<MIInfo>(session.getExecutor(), rm) {
				@Override
				protected void handleCompleted() {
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

	public IStatus doRestoreQuery(ICommandControlDMContext context, String filename, String offset) {
		IStatus statusResult = null;

		DsfSession session = DsfSession.getSession(context.getSessionId());
		RestoreQuery query = new RestoreQuery(context, filename, offset);
		// The query runs on the session executor while get() below waits, so this method has to be
		// called from a different thread.
		session.getExecutor().execute(query);

		try {
			query.get();
			statusResult = query.getResultStatus();

		} catch (InterruptedException | ExecutionException e) {
			Activator.logException(e);
			// Only an interrupt or an exception thrown out of execute lands here; it is logged and
			// reported as an ERROR status with a fixed message.
			statusResult = new Status(IStatus.ERROR, "com.velrator.cdt.launch.dsf", "Error restoring the file");
		}

		return statusResult;
	}

}
