/*
 * Builds a timer session for a DSF debug session. It looks up the time-measurement service, asks
 * the session's executor for the first process being debugged, and wraps that process's
 * time-measurement interface in a DebugStatusTimerSession for core "0". It returns null when the
 * session is unknown, a service or process is absent, the feature is unsupported, or a step throws
 * (the exception is logged). A services tracker is created on each call and disposed before
 * returning.
 */
package com.velrator.cdt.is.dsf.scripting;

import com.velrator.cdt.debug.adm.ITimeMeasurement;
import com.velrator.cdt.debug.adm.services.AdmContexts;
import com.velrator.cdt.debug.adm.services.IAdmTimeMeasurementService;
import com.velrator.cdt.debug.is.api.ITimerProvider;
import com.velrator.cdt.debug.is.api.ITimerSession;
import com.velrator.cdt.is.dsf.Activator;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.Query;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.IProcesses;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;

/**
 * The provider of 'Debug Status Time Measurement'.
 */
public class DebugStatusTimerProvider implements ITimerProvider {

	@Override
	public String getProviderName() {
		return "Debug Status Time Measurement"; //$NON-NLS-1$
	}

	@Override
	public ITimerSession initializeTimerSession(String sessionId) {
		// An unknown session id returns null before any tracker is created.
		final DsfSession session = DsfSession.getSession(sessionId);
		if (session == null) {
			return null;
		}

		ITimerSession timerSession = null;
		final DsfServicesTracker tracker = new DsfServicesTracker(Activator.getBundleContext(), session.getId());
		IAdmTimeMeasurementService timeMeasurementService = tracker.getService(IAdmTimeMeasurementService.class);
		if (timeMeasurementService != null) {
			// The query runs on the session executor so the DSF services are called on their own
			// thread. The monitor completes with null data when either service is missing or the
			// process list is empty, and the caller then returns no session.
			Query<IDMContext> query = new Query<IDMContext>() {
				@Override
				protected void execute(DataRequestMonitor<IDMContext> rm) {
					ICommandControlService commandControlService = tracker.getService(ICommandControlService.class);
					IProcesses processesService = tracker.getService(IProcesses.class);
					if (commandControlService != null && processesService != null) {
						processesService.getProcessesBeingDebugged(commandControlService.getContext(),
								new DataRequestMonitor<IDMContext[]>(processesService.getExecutor(), rm) {
									@Override
									protected void handleSuccess() {
										IDMContext[] data = getData();
										if (data != null && data.length > 0) {
											// Only the first debugged process context is used; any
											// further processes are ignored.
											rm.setData(data[0]);
										}
										rm.done();
									}
								});
					} else {
						rm.done();
					}
				}
			};

			try {
				session.getExecutor().execute(query);
				// get() blocks the calling thread until the monitor is done; a failed query throws
				// here and is logged below.
				IDMContext dsfContext = query.get();
				if (dsfContext != null) {
					IAdmTimeMeasurementService.IAdmTimeMeasurementContext timeMeasurementContext = AdmContexts.getContext(dsfContext,
							IAdmTimeMeasurementService.IAdmTimeMeasurementContext.class);
					ITimeMeasurement timeMeasurement = timeMeasurementService.getInterface(timeMeasurementContext);
					final String coreName = "0"; //$NON-NLS-1$
					// Core "0" is the only core probed, and the session is created only when it
					// supports the feature.
					if (timeMeasurement.isFeatureSupported(coreName)) {
						timerSession = new DebugStatusTimerSession(sessionId, timeMeasurement, coreName);
					}
				}
			} catch (Exception e) {
				Activator.logException(e.getMessage(), e);
			}
		}
		// Reached after success and after any caught exception, so service references are released
		// on those paths.
		tracker.dispose();

		return timerSession;
	}
}
