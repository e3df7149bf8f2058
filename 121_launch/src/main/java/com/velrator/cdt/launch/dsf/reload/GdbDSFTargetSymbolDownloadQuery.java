/*
 * Loads a symbol file into GDB with a file-symbol-file command that runs on the session's DSF
 * executor, while the calling thread blocks for the resulting status. doSymbolDownloadQuery wraps
 * the name in a TargetSymbolDownloadQuery and waits in get(). execute builds the command and
 * queues it through an IGDBControl found by a temporary services tracker. The completion monitor
 * stores the command status before finishing the query.
 */
package com.velrator.cdt.launch.dsf.reload;

import com.velrator.cdt.launch.dsf.Activator;

import java.util.concurrent.ExecutionException;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.Query;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService.ICommandControlDMContext;
import org.eclipse.cdt.dsf.gdb.service.command.IGDBControl;
import org.eclipse.cdt.dsf.mi.service.command.commands.MIFileSymbolFile;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class GdbDSFTargetSymbolDownloadQuery{

	private static GdbDSFTargetSymbolDownloadQuery instance = new GdbDSFTargetSymbolDownloadQuery();

	public static GdbDSFTargetSymbolDownloadQuery getDefault() {
		return instance;
	}

	private class TargetSymbolDownloadQuery extends Query<String> {
		private ICommandControlDMContext context;
		private String filename = null;
		private IStatus statusResult = Status.OK_STATUS;

		public TargetSymbolDownloadQuery(ICommandControlDMContext context, String filename) {
			this.context = context;
			this.filename = filename;
		}

		@Override
		protected void execute(final DataRequestMonitor<String> rm) {
			DsfSession session = DsfSession.getSession(context.getSessionId());

			MIFileSymbolFile cmd = null;


			// Null and empty names both use the command form without a file argument, so neither
			// is quoted.
			if(filename == null || filename.isEmpty()) {
				cmd = new MIFileSymbolFile(context);
			} else {
				// Wrap the file name in quotes unless it is already quoted
				if(filename != null && !filename.isEmpty() && !filename.startsWith("\"")) {
					// A name that already starts with a quote is left alone, so it is not quoted
					// twice; a b.elf becomes "a b.elf".
					filename = "\"" + filename + "\"";
				}
				cmd = new MIFileSymbolFile(context, filename);
			}


			DataRequestMonitor<MIInfo> drm = new DataRequestMonitor<MIInfo>(session.getExecutor(), rm) {
				@Override
				protected void handleCompleted() {
					// Overriding handleCompleted keeps GDB errors out of the query's own status,
					// so get() returns normally and the failure is reported only through this
					// field.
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

	public IStatus doSymbolDownloadQuery(ICommandControlDMContext context){
		// A null name takes the no-argument branch in execute.
		return doSymbolDownloadQuery(context, null);
	}

	public IStatus doSymbolDownloadQuery(ICommandControlDMContext context, String filename) {
		IStatus statusResult = null;

		DsfSession session = DsfSession.getSession(context.getSessionId());
		TargetSymbolDownloadQuery query = new TargetSymbolDownloadQuery(context, filename);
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
