/*
 * Issues the custom CLINoEntryLoad command to GDB for a file and offset, and reports the result as
 * an IStatus. doNoEntryLoadQuery submits a NoEntryLoadQuery to the session executor and waits on
 * get(). The query quotes the file name and queues the command through the GDB control service. It
 * then records the command's status in a field before finishing rm. The command's failure is
 * therefore returned as a status and not thrown, and the catch builds an ERROR status only for
 * interruption or an exception from get().
 */
package com.velrator.cdt.launch.dsf.reload;

import com.velrator.cdt.dsf.gdb.service.command.CLINoEntryLoad;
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

public class GdbDSFNoEntryLoadQuery {

	private static GdbDSFNoEntryLoadQuery instance = new GdbDSFNoEntryLoadQuery();

	public static GdbDSFNoEntryLoadQuery getDefault() {
		return instance;
	}

	private class NoEntryLoadQuery extends Query<String> {

		private ICommandControlService.ICommandControlDMContext context;
		private String filename;
		private String offset;
		/**
		 * The command's final status, written by the completion callback; null until the command
		 * completes.
		 */
		private IStatus statusResult = null;

		public NoEntryLoadQuery(ICommandControlService.ICommandControlDMContext context, String filename, String offset) {
			this.context = context;
			this.filename = filename;
			this.offset = offset;
		}
		@Override
		protected void execute(DataRequestMonitor<String> rm) {
			DsfSession session = DsfSession.getSession(context.getSessionId());
			// Quotes an unquoted name so that a path containing spaces stays one argument, e.g.
			// /opt/my fw.elf becomes "/opt/my fw.elf". Null, empty and already quoted names are
			// left untouched.
			if (filename != null && !filename.isEmpty() && !filename.startsWith("\"")) {
				filename = "\"" + filename + "\"";
			}
			CLINoEntryLoad cmd = new CLINoEntryLoad(context,filename,offset);
			DataRequestMonitor<MIInfo> drm = new DataRequestMonitor<MIInfo>(session.getExecutor(), rm) {
					@Override
					protected void handleCompleted() {
						// rm is completed with no error status, so the outcome travels only
						// through statusResult and getResultStatus.
						statusResult = getStatus();
						rm.done();
					}
			};
			DsfServicesTracker tracker = new DsfServicesTracker(Activator.getBundleContext(), context.getSessionId());
			IGDBControl control = tracker.getService(IGDBControl.class);
			control.queueCommand(cmd, drm);
			// The tracker is needed only to find the control service, so it is released once the
			// command is queued.
			tracker.dispose();
		}
		public IStatus getResultStatus() {
			return statusResult;
		}
	}
	public IStatus doNoEntryLoadQuery(ICommandControlService.ICommandControlDMContext context,String filename, String offset) {
		IStatus statusResult = null;
		DsfSession session = DsfSession.getSession(context.getSessionId());
		NoEntryLoadQuery query = new NoEntryLoadQuery(context,filename,offset);
		session.getExecutor().execute(query);

		try {
			String value = query.get();
			// Safe to read once get() has returned, because rm.done() is called only after the
			// field is set.
			statusResult = query.getResultStatus();

		} catch (InterruptedException | ExecutionException e) {
			Activator.logException(e);
			// Logs the exception and turns it into an ERROR status under the plugin id, with the
			// exception's message.
			statusResult = new Status(IStatus.ERROR, "com.velrator.cdt.launch.dsf",
					e.getMessage());
		}
		return statusResult;
	}
}
