/*
 * Connects a debug session to the simulated I/O interface of the advanced debugger manager as a
 * DSF service. Initialization first lets the base service start, then asks the interface whether
 * simulated I/O works for the first active core. If it does, the service registers under its class
 * and interface names, dispatches an available event, records availability and starts listening
 * for session events. If not, it records unavailability and shuts the base service down. Each
 * request method maps the interface's exceptions onto the request monitor status and completes the
 * monitor on every path. Shutdown disables simulated I/O before announcing unavailability and
 * unregistering.
 */
package com.velrator.cdt.debug.adm.internal.services;

import com.velrator.cdt.debug.adm.AdmPlugin;
import com.velrator.cdt.debug.adm.AdvancedDebuggerManager;
import com.velrator.cdt.debug.adm.ISimulatedIO;
import com.velrator.cdt.debug.adm.ISimulatedIOData;
import com.velrator.cdt.debug.adm.NotReadyException;
import com.velrator.cdt.debug.adm.NotSupportedException;
import com.velrator.cdt.debug.adm.TargetTimeoutException;
import com.velrator.cdt.debug.adm.services.IAdmSimulatedIOService;
import com.velrator.cdt.dsf.gdb.service.IMulticoreService;

import java.util.Hashtable;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.Immutable;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.debug.service.IRunControl;
import org.eclipse.cdt.dsf.service.DsfServiceEventHandler;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.osgi.framework.BundleContext;

public class AdmSimulatedIOService extends AbstractADMService implements IAdmSimulatedIOService{
	
	/**
	 * Dispatched once, when initialization finds simulated I/O available.
	 */
	@Immutable
	private class AdmSimulatedIOServiceAvailableEvent extends AbstractAdmServiceEvent<IAdmSimulatedIOContext> implements IAdmSimulatedIOServiceAvailableEvent
	{

		public AdmSimulatedIOServiceAvailableEvent(IAdmSimulatedIOContext context) {
			super(context);
		}
	}

	/**
	 * Dispatched from shutdown, after simulated I/O has been disabled.
	 */
	@Immutable
	private class AdmSimulatedIOServiceNotAvailableEvent extends AbstractAdmServiceEvent<IAdmSimulatedIOContext> implements IAdmSimulatedIOServiceNotAvailableEvent
	{

		public AdmSimulatedIOServiceNotAvailableEvent(IAdmSimulatedIOContext context) {
			super(context);
		}
	}

	/**
	 * Holds only the session id, so callers build a fresh instance wherever one is needed.
	 */
	@Immutable
	public static class AdmSimulatedIOContext extends AdmContext implements IAdmSimulatedIOContext
	{
		public AdmSimulatedIOContext(String sessionId) {
			super(sessionId);
		}
	}	
		
	/**
	 * Set only by shutdown and passed to the interface's disable call, so a teardown disable can
	 * be told apart from a user request.
	 */
	private boolean isShutingDown = false;
	
	public AdmSimulatedIOService(AdvancedDebuggerManager adm, DsfSession session) {
		super(adm, session);
	}
	
	@Override
	protected BundleContext getBundleContext() {
		return AdmPlugin.getBundleContext();
	}
	
	@Override
	public void initialize(final RequestMonitor requestMonitor) {
		// The wrapper has requestMonitor as its parent, so doInitialize runs only when base
		// initialization succeeds; on failure the status goes straight to the caller.
		super.initialize(new RequestMonitor(getExecutor(), requestMonitor) {
			@Override
			protected void handleSuccess() {
				doInitialize(requestMonitor);
			}
		});		
	}

	private void doInitialize(final RequestMonitor requestMonitor) {
		String sessionId = getSession().getId();
		AdmSimulatedIOContext ctx = new AdmSimulatedIOContext(sessionId);
		
		// The check uses the first active core reported by the multicore service; see
		// isServiceAvailableForCoreAndSession.
		if (isServiceAvailableForCoreAndSession(sessionId, ctx)) {
			register(new String[] {AdmSimulatedIOService.class.getName(), IAdmSimulatedIOService.class.getName()}, new Hashtable<String, String>());
			raiseServiceAvailableEvent(new AdmSimulatedIOContext(sessionId));
			setisAvailableForCoreAndSession(true);

			// The listener is added only on this path, so handleEvent gets suspend events only
			// while the service is available.
			getSession().addServiceEventListener(this, null);
			requestMonitor.done();
		} else { // disable ADM and simulated io.
			setisAvailableForCoreAndSession(false);
			// The caller's monitor is passed to the base shutdown, so initialization completes
			// when that shutdown finishes.
			super.shutdown(requestMonitor);
		}		
		
	}
	
	@Override
	public void shutdown(final RequestMonitor requestMonitor) {
		String sessionId = getSession().getId();
		AdmSimulatedIOContext admSimulatedIOContext = new AdmSimulatedIOContext(sessionId);

		// Must be set before setDisable so the interface receives true.
		isShutingDown = true;
		// The monitor has no parent, so a timeout status from the disable never reaches the caller
		// of shutdown.
		setDisable(admSimulatedIOContext, new RequestMonitor(getExecutor(), null));
		raiseServiceNotAvailableEvent(admSimulatedIOContext);
		unregister();
		
		getSession().removeServiceEventListener(this);
		super.shutdown(requestMonitor);

	}
	
	private void raiseServiceAvailableEvent(IAdmSimulatedIOContext ctx) {
		getSession().dispatchEvent(new AdmSimulatedIOServiceAvailableEvent(ctx), getProperties());
	}

	private void raiseServiceNotAvailableEvent(IAdmSimulatedIOContext ctx) {
		getSession().dispatchEvent(new AdmSimulatedIOServiceNotAvailableEvent(ctx), getProperties());
	}


	@Override
	public ISimulatedIO getInterface(IAdmSimulatedIOContext ctx) {
		return getAdm().getSimulatedIO();
	}
	
	@Override
	public void isSimulatedIOSupported(IAdmSimulatedIOContext ctx, DataRequestMonitor<Boolean> drm) {
		ISimulatedIO iSimulatedIO=getInterface(ctx);
		if (iSimulatedIO!=null) {
			try {
				drm.setData(iSimulatedIO.isSimulatedIOSupported());
			} catch (NotReadyException e) {
				setTargetNotReadyStatus(drm);
			} catch (TargetTimeoutException e) {
				setTargetTimeoutStatus(drm);
			}
		} else {
			setInterfaceNotAvailable(drm);
		}
		drm.done();
	}

	@Override
	public void getSimulatedIOMaximumBuffersize(IAdmSimulatedIOContext ctx, DataRequestMonitor<Long> drm) {
		ISimulatedIO iSimulatedIO=getInterface(ctx);
		if (iSimulatedIO!=null) {
			try {
				drm.setData(iSimulatedIO.getSimulatedIOMaximumBuffersize());
			} catch (NotReadyException e) {
				setTargetNotReadyStatus(drm);
			} catch (TargetTimeoutException e) {
				setTargetTimeoutStatus(drm);
			}
		} else {
			setInterfaceNotAvailable(drm);
		}
		drm.done();
	}

	@Override
	public void setEnable(IAdmSimulatedIOContext ctx, ISimulatedIOData.IOutputDataCallback callback, RequestMonitor rm) {
		ISimulatedIO iSimulatedIO=getInterface(ctx);
		if (iSimulatedIO!=null) {
			try {
				iSimulatedIO.enable(callback);
			} catch (TargetTimeoutException e) {
				setTargetTimeoutStatus(rm);
			}
		} else {
			setInterfaceNotAvailable(rm);
		}
		rm.done();
	}

	@Override
	public void setDisable(IAdmSimulatedIOContext ctx, RequestMonitor rm) {
		ISimulatedIO iSimulatedIO=getInterface(ctx);
		if (iSimulatedIO!=null) {
			try {
				iSimulatedIO.disable(isShutingDown);
			} catch (TargetTimeoutException e) {
				setTargetTimeoutStatus(rm);
				AdmPlugin.log(e.getMessage(), e);
			}
		} else {
			setInterfaceNotAvailable(rm);
		}
		rm.done();
	}

	@Override
	public void sendBuffer(IAdmSimulatedIOContext ctx, String buffer, RequestMonitor rm) {
		ISimulatedIO iSimulatedIO=getInterface(ctx);
		if (iSimulatedIO!=null) {
			try {
				iSimulatedIO.sendBuffer(buffer);
			} catch (TargetTimeoutException e) {
				setTargetTimeoutStatus(rm);
			}
		} else {
			setInterfaceNotAvailable(rm);
		}
		rm.done();
	}

	@Override
	public void sendBuffer(IAdmSimulatedIOContext ctx, byte[] buffer, RequestMonitor rm) {
		ISimulatedIO iSimulatedIO=getInterface(ctx);
		if (iSimulatedIO!=null) {
			try {
				iSimulatedIO.sendBuffer(buffer);
			} catch (TargetTimeoutException e) {
				setTargetTimeoutStatus(rm);
			}
		} else {
			setInterfaceNotAvailable(rm);
		}
		rm.done();
	}

	@Override
	public void clearBuffer(IAdmSimulatedIOContext ctx, RequestMonitor rm) {
		ISimulatedIO iSimulatedIO=getInterface(ctx);
		if (iSimulatedIO!=null) {
			try {
				iSimulatedIO.clearBuffer();
			} catch (TargetTimeoutException e) {
				setTargetTimeoutStatus(rm);
				AdmPlugin.log(e.getMessage(), e);
			}
		} else {
			setInterfaceNotAvailable(rm);
		}
		rm.done();
	}

	// Notifies the simulated I/O interface whenever the target suspends.
	@DsfServiceEventHandler
	public void handleEvent(IRunControl.ISuspendedDMEvent e) {
		// A null context is safe because getInterface ignores it.
		ISimulatedIO iSimulatedIO=getInterface(null);
		if (iSimulatedIO!=null) {
			iSimulatedIO.targetSuspended();
		}
	}
	
	@Override
	public boolean isServiceAvailableForCoreAndSession(String sessionId, IAdmSimulatedIOContext ctx) {
		// The tracker is used only to look up the multicore service and is disposed right after.
		DsfServicesTracker fTracker = new DsfServicesTracker(AdmPlugin.getBundleContext(), sessionId);
		String coreId= "";
		IMulticoreService	multicoreService = fTracker.getService(IMulticoreService.class);
		// With no multicore service or no active cores, coreId stays empty and is still passed to
		// the interface.
		if (multicoreService != null && multicoreService.getGDBActiveCores().length > 0) {
			// Only the first active core is checked; with none the core id stays empty.
			coreId = multicoreService.getGDBActiveCores()[0];
		}
		fTracker.dispose();

		ISimulatedIO iSimulatedIO = getInterface(ctx);
		
		if (iSimulatedIO != null) {
			try {
				// Each of the three exceptions is logged and falls through to false, as does a
				// missing interface.
				return iSimulatedIO.isAvailableForCoreAndSession(coreId);
			} catch (NotSupportedException e) {
				AdmPlugin.log("SimulatedIO not supported exception", e);
			} catch (TargetTimeoutException e) {
				AdmPlugin.log("SimulatedIO availability check timeout exception.", e);
			} catch (NotReadyException e) {
				AdmPlugin.log("SimulatedIO not ready exception.", e);
			}
		}
		return false;
	}
	
	@Override
	public void setSelectedCoreName(String coreName) {
		// Forwards the core name, or does nothing when there is no interface.
		ISimulatedIO iSimulatedIO = getInterface(null);
		if (iSimulatedIO != null) {
			iSimulatedIO.setSelectedCoreName(coreName);
		}
	}

}
