/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.gdb.launching): GdbLaunch. Only the members that are called. */
package org.eclipse.cdt.dsf.gdb.launching;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.cdt.dsf.concurrent.DsfExecutor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.gdb.internal.GdbPlugin;
import org.eclipse.cdt.dsf.service.AbstractDsfService;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.service.IDsfService;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.Launch;
import org.eclipse.debug.core.model.ISourceLocator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;

/** A launch with its own DSF session (and the session's executor); terminating the launch shuts the session's services
 * down, last registered first, and ends the session. */
public class GdbLaunch extends Launch implements org.eclipse.launchbar.core.target.launch.ITargetedLaunch {
	private final DsfSession fSession;

	public GdbLaunch(ILaunchConfiguration launchConfiguration, String mode, ISourceLocator locator) {
		super(launchConfiguration, mode, locator);
		fSession = DsfSession.startSession(GdbPlugin.PLUGIN_ID);
		fSession.registerModelAdapter(org.eclipse.debug.core.ILaunch.class, this);
	}

	private org.eclipse.cdt.dsf.debug.service.IDsfDebugServicesFactory fServiceFactory;
	private org.eclipse.launchbar.core.target.ILaunchTarget fLaunchTarget;
	private String fProgramPath;

	public void setServiceFactory(org.eclipse.cdt.dsf.debug.service.IDsfDebugServicesFactory factory) {
		fServiceFactory = factory;
	}

	public org.eclipse.cdt.dsf.debug.service.IDsfDebugServicesFactory getServiceFactory() {
		return fServiceFactory;
	}

	public void setLaunchTarget(org.eclipse.launchbar.core.target.ILaunchTarget target) {
		fLaunchTarget = target;
	}

	@Override
	public org.eclipse.launchbar.core.target.ILaunchTarget getLaunchTarget() {
		return fLaunchTarget;
	}

	/** The program to debug, in place of the one the configuration names. */
	public void setProgramPath(String programPath) {
		fProgramPath = programPath;
	}

	public String getProgramPath() {
		return fProgramPath;
	}

	/**
	 * Has an empty body in this stub, whereas CDT's GdbLaunch does its setup here on the session's
	 * executor before the launch is used.
	 */
	public void initialize() throws DebugException {
	}

	public DsfSession getSession() {
		return fSession;
	}

	public DsfExecutor getDsfExecutor() {
		return fSession.getExecutor();
	}

	private volatile boolean fTerminated;

	@Override
	public boolean canTerminate() {
		return !isTerminated();
	}

	@Override
	public boolean isTerminated() {
		return fTerminated;
	}

	/** Terminates the launch's processes, then shuts the services down and ends the session on its executor. */
	@Override
	public void terminate() throws DebugException {
		super.terminate();
		if (!DsfSession.isSessionActive(fSession.getId())) {
			return;
		}
		getDsfExecutor().execute(() -> {
			List<AbstractDsfService> services = new ArrayList<>();
			try {
				BundleContext context = GdbPlugin.getBundleContext();
				ServiceReference<?>[] refs = context.getServiceReferences(IDsfService.class.getName(),
						"(" + IDsfService.PROP_SESSION_ID + "=" + fSession.getId() + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				if (refs != null) {
					Arrays.sort(refs, Collections.reverseOrder());
					for (ServiceReference<?> ref : refs) {
						if (context.getService(ref) instanceof AbstractDsfService service) {
							services.add(service);
						}
						context.ungetService(ref);
					}
				}
			} catch (InvalidSyntaxException e) {
				// the filter is fixed
			}
			shutdownServices(services, 0, new RequestMonitor(getDsfExecutor(), null) {
				@Override
				protected void handleCompleted() {
					shutdownSession(new RequestMonitor(getDsfExecutor(), null) {
						@Override
						protected void handleCompleted() {
							fTerminated = true;
							fireTerminate();
						}
					});
				}
			});
		});
	}

	private void shutdownServices(List<AbstractDsfService> services, int index, RequestMonitor rm) {
		if (index == services.size()) {
			rm.done();
			return;
		}
		services.get(index).shutdown(new RequestMonitor(getDsfExecutor(), null) {
			@Override
			protected void handleCompleted() {
				shutdownServices(services, index + 1, rm);
			}
		});
	}

	/** Ends the session on its executor, then completes the monitor. */
	public void shutdownSession(RequestMonitor rm) {
		getDsfExecutor().execute(() -> {
			DsfSession.endSession(fSession);
			rm.done();
		});
	}
}

