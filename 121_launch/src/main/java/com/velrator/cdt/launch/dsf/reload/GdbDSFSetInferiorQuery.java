/*
 * Selects a GDB inferior by queueing a CLISetInferior command on the session's DSF executor,
 * blocking the calling thread until it completes and returning its status. doSetInferiorQuery
 * submits a SetInferiorQuery and waits on get(). execute looks up IGDBControl through a
 * short-lived services tracker and queues the command with a monitor that stores the command's
 * status in the query. It then completes the query without data, so value is always null.
 */
package com.velrator.cdt.launch.dsf.reload;

import com.velrator.cdt.dsf.gdb.service.command.CLISetInferior;
import com.velrator.cdt.dsf.gdb.service.command.CLISetInferiorInfo;
import com.velrator.cdt.launch.dsf.Activator;

import java.util.concurrent.ExecutionException;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.Query;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService.ICommandControlDMContext;
import org.eclipse.cdt.dsf.gdb.service.command.IGDBControl;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 *
 * Inside the DSF dispatch thread, builds and queues a <code>CLISetInferior</code> command
 * to select an inferior
 *
 */
public class GdbDSFSetInferiorQuery {

	private static GdbDSFSetInferiorQuery instance = new GdbDSFSetInferiorQuery();

	public static GdbDSFSetInferiorQuery getDefault() {
		return instance;
	}

	private class SetInferiorQuery extends Query<String> {
		private ICommandControlDMContext context;

		/**
		 * Written on the executor when the command completes and read by the caller after get()
		 * returns; it is null only until then.
		 */
		private IStatus statusResult = null;
		private String inferior;

		public SetInferiorQuery(ICommandControlDMContext context, String inferior) {
			this.context = context;
			this.inferior = inferior;
		}

		@Override
		protected void execute(final DataRequestMonitor<String> rm) {
			DsfSession session = DsfSession.getSession(context.getSessionId());

			CLISetInferior cmd = new CLISetInferior(context, inferior);

			DataRequestMonitor<CLISetInferiorInfo> drm = new DataRequestMonitor<CLISetInferiorInfo>(session.getExecutor(), rm) {
				@Override
				protected void handleCompleted() {
					statusResult = getStatus();
					rm.done();
				}
			};
			DsfServicesTracker tracker = new DsfServicesTracker(Activator.getBundleContext(), context.getSessionId());
			IGDBControl control = tracker.getService(IGDBControl.class);
			control.queueCommand(cmd, drm);
			// The tracker is needed only to find the control service, so it is released as soon as
			// the command is queued.
			tracker.dispose();
		}

		public IStatus getResultStatus() {
			return statusResult;
		}

	}

	public IStatus doSetInferiorQuery(ICommandControlDMContext context, String inferior) {
		IStatus statusResult = null;

		DsfSession session = DsfSession.getSession(context.getSessionId());
		SetInferiorQuery query = new SetInferiorQuery(context, inferior);
		session.getExecutor().execute(query);

		try {
			String value = query.get();
			statusResult = query.getResultStatus();

		} catch (InterruptedException | ExecutionException e) {
			Activator.logException(e);
			// Failures of the wait itself, rather than GDB errors, are logged and reported as an
			// ERROR status carrying the exception message, which may be null.
			statusResult = new Status(IStatus.ERROR, "com.velrator.cdt.launch.dsf", e.getMessage());
		}


		return statusResult;
	}

}
