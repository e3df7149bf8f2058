/* Stand-in for Eclipse CDT DSF's org.eclipse.cdt.dsf.service.DsfServicesTracker: finds the OSGi
 * services registered for one debug session and releases them on dispose. Only the members that
 * are called. */
package org.eclipse.cdt.dsf.service;

import java.util.ArrayList;
import java.util.List;

import org.osgi.framework.BundleContext;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;

public class DsfServicesTracker {
	private final BundleContext context;
	private final String sessionId;
	private final List<ServiceReference<?>> used = new ArrayList<>();

	public DsfServicesTracker(BundleContext bundleContext, String sessionId) {
		this.context = bundleContext;
		this.sessionId = sessionId;
	}

	/** The first service of the type registered with this session's id; null if none. */
	public <V> V getService(Class<V> serviceClass) {
		try {
			String filter = "(" + IDsfService.PROP_SESSION_ID + "=" + sessionId + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			for (ServiceReference<V> ref : context.getServiceReferences(serviceClass, filter)) {
				V service = context.getService(ref);
				if (service != null) {
					used.add(ref);
					return service;
				}
			}
		} catch (InvalidSyntaxException e) {
			// no service for a session id that makes no filter
		}
		return null;
	}

	public void dispose() {
		for (ServiceReference<?> ref : used) {
			context.ungetService(ref);
		}
		used.clear();
	}
}
