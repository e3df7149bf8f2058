/*
 * Sends a load of a file, with an offset, to GDB through the custom CLILoad command, and returns
 * the outcome as an IStatus. doLoadQuery runs a LoadQuery on the session executor and blocks until
 * it finishes. The query quotes the file name, queues the command, and stores the command's status
 * in its statusResult field instead of passing it to rm. Because of this, a failed load comes back
 * as the returned status and not as an exception. Only interruption or an exception from get()
 * yields the ERROR status built in the catch.
 */
package com.velrator.cdt.launch.dsf.reload;

import com.velrator.cdt.dsf.gdb.service.command.CLILoad;
import com.velrator.cdt.launch.dsf.Activator;

import java.util.concurrent.ExecutionException;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.Query;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.gdb.service.command.IGDBControl;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class GdbDSFLoadQuery {

	private static GdbDSFLoadQuery instance = new GdbDSFLoadQuery();

	public static GdbDSFLoadQuery getDefault() {
		return instance;
	}

	private class LoadQuery extends Query<String> {

		private ICommandControlService.ICommandControlDMContext context;
		private String filename;
		private String offset;
		/**
		 * Set on the executor thread when the command completes, and null before that.
		 */
		private IStatus statusResult = null;

		public LoadQuery(ICommandControlService.ICommandControlDMContext context, String filename, String offset) {
			this.context = context;
			this.filename = filename;
			this.offset = offset;
		}
		@Override
		protected void execute(DataRequestMonitor<String> rm) {
			DsfSession session = DsfSession.getSession(context.getSessionId());
			// Wraps the path in double quotes so GDB receives it as a single argument, e.g. C:/my
			// dir/app.elf becomes "C:/my dir/app.elf". A name that already starts with a quote, or
			// one that is null or empty, is passed on unchanged.
			if (filename != null && !filename.isEmpty() && !filename.startsWith("\"")) {
				filename = "\"" + filename + "\"";
			}
			CLILoad cmd = new CLILoad(context,filename,offset);
			DataRequestMonitor<MIInfo> drm = new DataRequestMonitor<MIInfo>(session.getExecutor(), rm) {
					@Override
					protected void handleCompleted() {
						// rm is finished without an error status, so get() returns normally even
						// when the load failed; the command's real status is kept here for
						// getResultStatus.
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
	public IStatus doLoadQuery(ICommandControlService.ICommandControlDMContext context,String filename, String offset) {
		IStatus statusResult = null;
		DsfSession session = DsfSession.getSession(context.getSessionId());
		LoadQuery query = new LoadQuery(context,filename,offset);
		session.getExecutor().execute(query);

		try {
			query.get();
			// Once get() has returned, the completion callback has already run, so this reads the
			// command's own status.
			statusResult = query.getResultStatus();

		} catch (InterruptedException | ExecutionException e) {
			Activator.logException(e);
			// An ERROR status under the plugin id, carrying the exception's message.
			statusResult = new Status(IStatus.ERROR, "com.velrator.cdt.launch.dsf",
					e.getMessage());
		}
		return statusResult;
	}
}
