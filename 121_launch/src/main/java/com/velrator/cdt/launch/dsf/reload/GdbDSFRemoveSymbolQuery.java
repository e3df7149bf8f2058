/*
 * Asks GDB to drop the symbols of a given file through the custom CLIRemoveFileSymbols command and
 * returns the outcome as an IStatus. doRemoveFileSymbolQuery runs a RemoveFileSymbolQuery on the
 * session's DSF executor and blocks on get(). The query quotes the file name, queues the command
 * with the GDB control service, and stores the completion status in a field. The caller then reads
 * that field. Interruption or an exception from get() is logged and reported as an ERROR status
 * instead.
 */
package com.velrator.cdt.launch.dsf.reload;

import com.velrator.cdt.dsf.gdb.service.command.CLIRemoveFileSymbols;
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

public class GdbDSFRemoveSymbolQuery {

	private static GdbDSFRemoveSymbolQuery instance = new GdbDSFRemoveSymbolQuery();

	public static GdbDSFRemoveSymbolQuery getDefault() {
		return instance;
	}

	private class RemoveFileSymbolQuery extends Query<String> {

		private ICommandControlService.ICommandControlDMContext context;
		private String symbolFile;
		/**
		 * Null until the command completes on the executor thread.
		 */
		private IStatus statusResult = null;

		public RemoveFileSymbolQuery(ICommandControlService.ICommandControlDMContext context, String symbolFile) {
			this.context = context;
			this.symbolFile = symbolFile;
		}
		@Override
		protected void execute(DataRequestMonitor<String> rm) {
			DsfSession session = DsfSession.getSession(context.getSessionId());
			// Adds surrounding double quotes unless the name is null, empty, or already quoted,
			// e.g. C:/build dir/app.elf becomes "C:/build dir/app.elf", so GDB sees one argument.
			if (symbolFile != null && !symbolFile.isEmpty() && !symbolFile.startsWith("\"")) {
				symbolFile = "\"" + symbolFile + "\"";
			}
			CLIRemoveFileSymbols cmd = new CLIRemoveFileSymbols(context,symbolFile);
			DataRequestMonitor<MIInfo> drm = new DataRequestMonitor<MIInfo>(session.getExecutor(), rm) {
					@Override
					protected void handleCompleted() {
						// The status is stored rather than set on rm, so get() returns normally
						// whether or not the command succeeded.
						statusResult = getStatus();
						rm.done();
					}
			};
			DsfServicesTracker tracker = new DsfServicesTracker(Activator.getBundleContext(), context.getSessionId());
			IGDBControl control = tracker.getService(IGDBControl.class);
			control.queueCommand(cmd, drm);
			// Released right after queuing, since the control service is not used again in this
			// query.
			tracker.dispose();
		}
		public IStatus getResultStatus() {
			return statusResult;
		}
	}
	public IStatus doRemoveFileSymbolQuery(ICommandControlService.ICommandControlDMContext context,String symbolFile) {
		IStatus statusResult = null;
		DsfSession session = DsfSession.getSession(context.getSessionId());
		RemoveFileSymbolQuery query = new RemoveFileSymbolQuery(context,symbolFile);
		session.getExecutor().execute(query);

		try {
			String value = query.get();
			// The completion callback finishes rm only after setting the field, so this value is
			// the command's status.
			statusResult = query.getResultStatus();

		} catch (InterruptedException | ExecutionException e) {
			Activator.logException(e);
			// An ERROR status with the exception's message, used when waiting for the query
			// failed.
			statusResult = new Status(IStatus.ERROR, "com.velrator.cdt.launch.dsf",
					e.getMessage());
		}
		return statusResult;
	}
}
