/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.gdb.launching): GdbLaunch. Only the members that are called. */
package org.eclipse.cdt.dsf.gdb.launching;

import org.eclipse.cdt.dsf.concurrent.DsfExecutor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.gdb.internal.GdbPlugin;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.Launch;
import org.eclipse.debug.core.model.ISourceLocator;

/** A launch with its own DSF session (and the session's executor); ending the launch ends the session. */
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

	public void initialize() throws DebugException {
	}

	public DsfSession getSession() {
		return fSession;
	}

	public DsfExecutor getDsfExecutor() {
		return fSession.getExecutor();
	}

	/** Ends the session on its executor, then completes the monitor. */
	public void shutdownSession(RequestMonitor rm) {
		getDsfExecutor().execute(() -> {
			DsfSession.endSession(fSession);
			rm.done();
		});
	}
}

