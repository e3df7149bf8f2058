/*
 * Adds a symbol file to a GDB session through a blocking call. doAddSymbolQuery builds an
 * AddSymbolQuery, submits it to the session's DSF executor and waits for it. The query queues a
 * CLIAddSymbols command on the IGDBControl service and records the command's status, which the
 * caller reads once the wait ends. The caller must not be on that executor thread, because get()
 * would wait for work queued behind it.
 */
package com.velrator.cdt.launch.dsf.reload;

import com.velrator.cdt.dsf.gdb.service.command.CLIAddSymbols;
import com.velrator.cdt.launch.dsf.Activator;

import java.util.concurrent.ExecutionException;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.Query;
import org.eclipse.cdt.dsf.debug.service.command.ICommand;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.gdb.service.command.IGDBControl;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class GdbDSFAddSymbolQuery {
	private static GdbDSFAddSymbolQuery instance = new GdbDSFAddSymbolQuery();
	
	public static GdbDSFAddSymbolQuery getDefault() {
		return instance;
	}
	
	private class AddSymbolQuery extends Query<String> {
		private ICommandControlService.ICommandControlDMContext context;
		private String symbolFile;
		private String offset;
		/**
		 * Written by the command's monitor on the executor thread before rm completes, so it is
		 * set by the time get() returns.
		 */
		private IStatus statusResult = null;
		
		public AddSymbolQuery(ICommandControlService.ICommandControlDMContext context, String symbolFile, String offset) {
			this.context = context;
			this.symbolFile = symbolFile;
			this.offset = offset;
		}
		
		@Override
		protected void execute(final DataRequestMonitor<String> rm) {
			final DsfSession session = DsfSession.getSession(context.getSessionId());
			// Example: build/app.elf becomes "build/app.elf" with the quotes included; a name that
			// already starts with a quote, an empty name and null pass through unchanged.
			if( (symbolFile != null) && (!symbolFile.isEmpty()) && (!symbolFile.startsWith("\"")) ) {
				symbolFile = "\""+symbolFile+"\"";
			}
			CLIAddSymbols cmd = new CLIAddSymbols( context, symbolFile, offset );
			// handleCompleted is overridden without forwarding the status to rm, so a command
			// error does not make get() throw; it shows only in statusResult.
			DataRequestMonitor<MIInfo> drm = new DataRequestMonitor<MIInfo>(session.getExecutor(), rm) {
				@Override
				protected void handleCompleted() {
					statusResult = getStatus();
					rm.done();
				}
			};
			DsfServicesTracker tracker = new DsfServicesTracker(Activator.getBundleContext(), context.getSessionId());
			IGDBControl control = tracker.getService(IGDBControl.class);
			control.queueCommand((ICommand) cmd, drm);
			tracker.dispose();
		}
		
		public IStatus getResultStatus() {
			return statusResult;
		}
	}
	
	public IStatus doAddSymbolQuery(ICommandControlService.ICommandControlDMContext context, String symbolFile, String offset) {
		IStatus statusResult = null;
		DsfSession session = DsfSession.getSession(context.getSessionId());
		AddSymbolQuery query = new AddSymbolQuery( context, symbolFile, offset );
		session.getExecutor().execute(query);
		try {
			// The query's data is never set, so value is always null; the outcome is the stored
			// status.
			String value = query.get();
			statusResult = query.getResultStatus();			
		} catch (InterruptedException | ExecutionException e) {
			Activator.logException(e);
			// Interruption or an exception from the query becomes an ERROR status for this plugin
			// ID, carrying the exception's message.
			statusResult = new Status(IStatus.ERROR, "com.velrator.cdt.launch.dsf", e.getMessage());	
		}
		return statusResult;		
	}
}
