/* Stand-in for Eclipse CDT's DSF-GDB UI (org.eclipse.cdt.dsf.gdb.internal.ui.GdbAdapterFactory): adapts a GDB launch
 * to the adapters of its session, made on the first request while the session is active and dropped when it ends.
 * Only the members that are called. */
package org.eclipse.cdt.dsf.gdb.internal.ui;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.cdt.dsf.gdb.launching.GdbLaunch;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.commands.IRestartHandler;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IViewerInputProvider;

public class GdbAdapterFactory implements IAdapterFactory {
	private final Map<DsfSession, GdbSessionAdapters> fSessionAdapters = new ConcurrentHashMap<>();

	public GdbAdapterFactory() {
		DsfSession.addSessionEndedListener(session -> {
			GdbSessionAdapters adapters = fSessionAdapters.remove(session);
			if (adapters != null) {
				adapters.dispose();
			}
		});
	}

	@Override
	public <T> T getAdapter(Object adaptableObject, Class<T> adapterType) {
		if (!(adaptableObject instanceof GdbLaunch launch) || !launch.getSession().isActive()) {
			return null;
		}
		return fSessionAdapters.computeIfAbsent(launch.getSession(), session -> createGdbSessionAdapters(launch, session))
				.getLaunchAdapter(adapterType);
	}

	@Override
	public Class<?>[] getAdapterList() {
		return new Class<?>[] { IViewerInputProvider.class, IRestartHandler.class };
	}

	protected GdbSessionAdapters createGdbSessionAdapters(ILaunch launch, DsfSession session) {
		return new GdbSessionAdapters(launch, session, getAdapterList());
	}
}
