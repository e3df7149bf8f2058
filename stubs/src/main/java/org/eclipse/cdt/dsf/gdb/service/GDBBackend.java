/* Stand-in for Eclipse CDT's DSF-GDB back end service (org.eclipse.cdt.dsf.gdb.service.GDBBackend): the service
 * that would start the GDB process, a host program that is not rebuilt here. It answers from the launch
 * configuration: the session type and whether the session attaches. Only the members that are called. */
package org.eclipse.cdt.dsf.gdb.service;

import java.util.Hashtable;

import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.gdb.internal.GdbPlugin;
import org.eclipse.cdt.dsf.gdb.launching.LaunchUtils;
import org.eclipse.cdt.dsf.service.AbstractDsfService;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.osgi.framework.BundleContext;

public class GDBBackend extends AbstractDsfService implements IGDBBackend {

	private final ILaunchConfiguration fConfiguration;

	public GDBBackend(DsfSession session, ILaunchConfiguration config) {
		super(session);
		fConfiguration = config;
	}

	@Override
	protected BundleContext getBundleContext() {
		return GdbPlugin.getBundleContext();
	}

	@Override
	public void initialize(RequestMonitor rm) {
		super.initialize(new RequestMonitor(getExecutor(), rm) {
			@Override
			protected void handleSuccess() {
				register(new String[] { IGDBBackend.class.getName(), GDBBackend.class.getName() }, new Hashtable<String, Object>());
				rm.done();
			}
		});
	}

	@Override
	public SessionType getSessionType() {
		return LaunchUtils.getSessionType(fConfiguration);
	}

	@Override
	public boolean getIsAttachSession() {
		return LaunchUtils.getIsAttach(fConfiguration);
	}

	@Override
	public boolean useTargetAsync() {
		return true;
	}
}
