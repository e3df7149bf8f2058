/*
 * Downloads a program image to the target through GDB, optionally naming the file and a load
 * offset, and returns the command's status to a blocking caller. The three doTargetDownloadQuery
 * overloads all end in the three-argument form, which submits a TargetDownloadQuery to the session
 * executor and waits in get(). On the executor, execute picks the MITargetDownloadWithOffset form
 * by whether a file name was given and queues it via IGDBControl. The completion monitor then
 * copies the command status into the query, so GDB errors return as an IStatus rather than as an
 * exception.
 */
package com.velrator.cdt.launch.dsf.reload;

import com.velrator.cdt.dsf.gdb.service.command.MITargetDownloadWithOffset;
import com.velrator.cdt.launch.dsf.Activator;

import java.util.concurrent.ExecutionException;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.Query;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService.ICommandControlDMContext;
import org.eclipse.cdt.dsf.gdb.service.command.IGDBControl;
import org.eclipse.cdt.dsf.mi.service.command.output.MITargetDownloadInfo;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class GdbDSFTargetDownloadQuery {

	private static GdbDSFTargetDownloadQuery instance = new GdbDSFTargetDownloadQuery();

	public static GdbDSFTargetDownloadQuery getDefault() {
		return instance;
	}

	private class TargetDownloadQuery extends Query<String> {
		private ICommandControlDMContext context;
		private String filename = null;
		private String offset = null;
		/**
		 * Starts as OK; handleCompleted replaces it before the query is marked done, so a normal
		 * return from get() sees the command's own status.
		 */
		private IStatus statusResult = Status.OK_STATUS;

		public TargetDownloadQuery(ICommandControlDMContext context) {
			this(context, null, null);
		}

		public TargetDownloadQuery(ICommandControlDMContext context, String filename) {
			this(context, filename, null);
		}

		public TargetDownloadQuery(ICommandControlDMContext context, String filename, String offset) {
			this.context = context;
			this.filename = filename;
			this.offset = offset;
		}

		@Override
		protected void execute(final DataRequestMonitor<String> rm) {
			DsfSession session = DsfSession.getSession(context.getSessionId());

			MITargetDownloadWithOffset cmd = null;

			// A null file name selects the form without arguments. Otherwise the name is passed
			// unquoted and the offset as given, including null, e.g. ("app.elf", null).
			if(filename == null) {
				cmd = new MITargetDownloadWithOffset(context);
			} else {
				cmd = new MITargetDownloadWithOffset(context, filename, offset);
			}

			DataRequestMonitor<MITargetDownloadInfo> drm = new DataRequestMonitor<MITargetDownloadInfo>(session.getExecutor(), rm) {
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

	public IStatus doTargetDownloadQuery(ICommandControlDMContext context){
		// Same as passing both a null file name and a null offset.
		return doTargetDownloadQuery(context, null);
	}

	public IStatus doTargetDownloadQuery(ICommandControlDMContext context, String filename) {
		return doTargetDownloadQuery(context, filename, null);
	}

	public IStatus doTargetDownloadQuery(ICommandControlDMContext context, String filename, String offset) {
		IStatus statusResult = null;

		DsfSession session = DsfSession.getSession(context.getSessionId());
		TargetDownloadQuery query = new TargetDownloadQuery(context, filename, offset);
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
