/*
 * Wraps the time-measurement interface held by the AdvancedDebuggerManager as a DSF session
 * service, fetching it afresh through getInterface on every call. Start-up runs after the base
 * initialization and checks availability for the session's first active GDB core. On success it
 * registers under its class and interface names, dispatches an available event and then sets the
 * availability flag; otherwise it clears the flag and shuts the base down. Shutdown dispatches a
 * not-available event, unregisters and completes through the base. isFeatureSupported turns each
 * checked failure into its own monitor status.
 */
package com.velrator.cdt.debug.adm.internal.services;

import com.velrator.cdt.debug.adm.AdmPlugin;
import com.velrator.cdt.debug.adm.AdvancedDebuggerManager;
import com.velrator.cdt.debug.adm.ITimeMeasurement;
import com.velrator.cdt.debug.adm.ITimerResult;
import com.velrator.cdt.debug.adm.NotReadyException;
import com.velrator.cdt.debug.adm.NotSupportedException;
import com.velrator.cdt.debug.adm.TargetTimeoutException;
import com.velrator.cdt.debug.adm.services.IAdmTimeMeasurementService;
import com.velrator.cdt.dsf.gdb.service.IMulticoreService;

import java.util.Hashtable;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.Immutable;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.BundleContext;

/**
 * ADM Time Measurement Service
 *
 */
public class AdmTimeMeasurementService extends AbstractADMService implements IAdmTimeMeasurementService {

	/**
	 * The service available event
	 */
	@Immutable
	private class AdmTimeMeasurementServiceAvailableEvent
			extends AbstractAdmServiceEvent<IAdmTimeMeasurementService.IAdmTimeMeasurementContext>
			implements IAdmTimeMeasurementService.IAdmTimeMeasurementServiceAvailableEvent {
		/**
		 * This is an inner, non-static event class, so each instance is tied to this service
		 * object.
		 */
		public AdmTimeMeasurementServiceAvailableEvent(IAdmTimeMeasurementService.IAdmTimeMeasurementContext context) {
			super(context);
		}
	}

	/**
	 * The service unavailable event which is generated when the
	 * service becomes unavailable per session
	 */
	@Immutable
	private class AdmTimeMeasurementServiceNotAvailableEvent
			extends AbstractAdmServiceEvent<IAdmTimeMeasurementService.IAdmTimeMeasurementContext>
			implements IAdmTimeMeasurementService.IAdmTimeMeasurementServiceNotAvailableEvent {
		public AdmTimeMeasurementServiceNotAvailableEvent(IAdmTimeMeasurementService.IAdmTimeMeasurementContext context) {
			super(context);
		}
	}

	/**
	 * ADM Context
	 *
	 */
	@Immutable
	static public class AdmTimeMeasurementContext extends AdmContext
			implements IAdmTimeMeasurementService.IAdmTimeMeasurementContext {

		public AdmTimeMeasurementContext(String sessionId) {
			super(sessionId);
		}

	}

	public AdmTimeMeasurementService(AdvancedDebuggerManager adm, DsfSession session) {
		super(adm, session);
	}

	/**
	 * Returns the interface, or null if not available.
	 *
	 * @return interface
	 */
	@Override
	public ITimeMeasurement getInterface(IAdmTimeMeasurementContext ctx) {
		// The context is ignored and whatever the manager holds is returned; callers treat null as
		// meaning no interface.
		return getAdm().getTimeMeasurement();
	}

	@Override
	public void getTimeMeasurementResult(IAdmTimeMeasurementContext ctx, DataRequestMonitor<ITimerResult> drm) {
	}

	@Override
	protected BundleContext getBundleContext() {
		return AdmPlugin.getBundleContext();
	}

	@Override
	public void initialize(final RequestMonitor requestMonitor) {
		// The wrapper monitor runs doInitialize only after the base initialization succeeds, while
		// a base failure goes straight to the caller's monitor.
		super.initialize(new RequestMonitor(getExecutor(), requestMonitor) {
			@Override
			protected void handleSuccess() {
				doInitialize(requestMonitor);
			}
		});
	}

	private void doInitialize(final RequestMonitor requestMonitor) {
		String sessionId = getSession().getId();
		// One context serves both the availability check and the available event.
		AdmTimeMeasurementContext ctx = new AdmTimeMeasurementContext(sessionId);
		if (isServiceAvailableForCoreAndSession(sessionId, ctx)) {
			register(new String[] {AdmTimeMeasurementService.class.getName(),IAdmTimeMeasurementService.class.getName()}, new Hashtable<String, String>());
			// Here the event is dispatched before the availability flag is set.
			raiseServiceAvailableEvent(ctx);
			// the service is ready
			setisAvailableForCoreAndSession(true);
			requestMonitor.done();
		} else {
			// the service is not available for the current core / session
			setisAvailableForCoreAndSession(false);
			// The base shutdown is called directly, so no not-available event is raised and
			// unregister is skipped for a service that never registered.
			super.shutdown(requestMonitor);
		}
	}

	@Override
	public void shutdown(final RequestMonitor requestMonitor) {
		// raise the service unavailable event
		String sessionId = getSession().getId();
		// A new context is built from the session id for the event; unregister and the base
		// shutdown follow.
		raiseServiceNotAvailableEvent(new AdmTimeMeasurementContext(sessionId));
		unregister();
		super.shutdown(requestMonitor);
	}

	/**
	 * Raise service available event.
	 *
	 * @param ctx
	 */
	private void raiseServiceAvailableEvent(IAdmTimeMeasurementContext ctx) {
		getSession().dispatchEvent(new AdmTimeMeasurementServiceAvailableEvent(ctx), getProperties());
	}

	/**
	 * Raise service not available event.
	 *
	 * @param ctx
	 */
	private void raiseServiceNotAvailableEvent(IAdmTimeMeasurementContext ctx) {
		getSession().dispatchEvent(new AdmTimeMeasurementServiceNotAvailableEvent(ctx), getProperties());
	}

	// ------------------------------------------------------------
	// Interface commands wrappers
	// ------------------------------------------------------------

	/* (non-Javadoc)
	 * @see com.velrator.cdt.debug.adm.services.IAdmTimeMeasurementService#isFeatureSupported(com.velrator.cdt.debug.adm.services.IAdmTimeMeasurementService.IAdmTimeMeasurementContext, java.lang.String, org.eclipse.cdt.dsf.concurrent.DataRequestMonitor)
	 */
	@Override
	public void isFeatureSupported(IAdmTimeMeasurementContext ctx, String featureName, DataRequestMonitor<Boolean> drm) {
		// A null interface skips the target query and reports the interface as not available.
		final ITimeMeasurement iTimeMeasurement = getInterface(ctx);
		if (iTimeMeasurement != null) {
			try {
				drm.setData(iTimeMeasurement.isFeatureSupported());
			} catch (NotReadyException e) {
				// Each checked failure maps to its own status, and no data is set.
				setTargetNotReadyStatus(drm);
			} catch (NotSupportedException e) {
				setNotSupportedByTargetStatus(drm);
			} catch (TargetTimeoutException e) {
				setTargetTimeoutStatus(drm);
			}
		} else {
			setInterfaceNotAvailable(drm);
		}
		// Completes the monitor on every branch above.
		drm.done();
	}

	@SuppressWarnings("null")
	@Override
	public boolean isServiceAvailableForCoreAndSession(String sessionId, IAdmTimeMeasurementContext ctx) {

		// get the core name
		String coreName = "";

		// The tracker is opened for this session on each call and disposed once the core name is
		// known.
		DsfServicesTracker fTracker = new DsfServicesTracker(AdmPlugin.getBundleContext(), sessionId);
		@Nullable IMulticoreService multicoreService = fTracker.getService(IMulticoreService.class);
		// Example: active cores ["A","B"] yield "A"; an empty array or a missing multicore service
		// leaves the name empty.
		if (multicoreService != null && multicoreService.getGDBActiveCores().length > 0) {
		    // Only the first active core counts; with none the core name stays empty.
		    coreName = multicoreService.getGDBActiveCores()[0];
		}
		fTracker.dispose();

		// Fetched through getInterface, which ignores ctx; a null result means no check is made
		// and false is returned.
		ITimeMeasurement iTimeMeasurement = getInterface(ctx);
		if (iTimeMeasurement != null)  {
			try {
				return iTimeMeasurement.isAvailableForCoreAndSession(coreName);
			} catch (NotSupportedException e) {
				AdmPlugin.log("Time Measurement not supported exception",e);
			} catch (TargetTimeoutException e) {
				AdmPlugin.log("Time Measurement availability check timeout exception.",e);
			} catch (NotReadyException e) {
				AdmPlugin.log("Time Measurement not ready exception.",e);
			}
			// Any of the three checked failures is logged and reported as unavailable, so
			// doInitialize shuts the service down.
			return false;
		}
		return false;
	}

}
