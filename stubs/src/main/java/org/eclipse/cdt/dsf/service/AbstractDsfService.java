/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.service): AbstractDsfService. Only the members that are called. */
package org.eclipse.cdt.dsf.service;

import java.util.Dictionary;
import java.util.Hashtable;

import org.eclipse.cdt.dsf.concurrent.DsfExecutor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

/** A service of one session: register() puts it in the OSGi registry under the session's id, where DsfServicesTracker finds it. */
public abstract class AbstractDsfService implements IDsfService {
	private final DsfSession fSession;
	private DsfServicesTracker fTracker;
	private Dictionary<String, Object> fProperties = new Hashtable<>();
	private ServiceRegistration<?> fRegistration;

	public AbstractDsfService(DsfSession session) {
		fSession = session;
	}

	public DsfSession getSession() {
		return fSession;
	}

	public DsfExecutor getExecutor() {
		return fSession.getExecutor();
	}

	protected abstract BundleContext getBundleContext();

	protected DsfServicesTracker getServicesTracker() {
		return fTracker;
	}

	public Dictionary<String, Object> getProperties() {
		return fProperties;
	}

	public void initialize(RequestMonitor rm) {
		fTracker = new DsfServicesTracker(getBundleContext(), fSession.getId());
		rm.done();
	}

	/** Takes the service out of the registry and lets its tracker go. */
	public void shutdown(RequestMonitor rm) {
		unregister();
		if (fTracker != null) {
			fTracker.dispose();
			fTracker = null;
		}
		rm.done();
	}

	/** Registers the service under the given names and IDsfService; a service registered before (by its
	 * superclass) stays registered under the earlier names too. */
	@SuppressWarnings("rawtypes")
	protected void register(String[] classes, Dictionary properties) {
		if (properties != null) {
			for (java.util.Enumeration<?> e = properties.keys(); e.hasMoreElements();) {
				Object k = e.nextElement();
				fProperties.put(k.toString(), properties.get(k));
			}
		}
		fProperties.put(PROP_SESSION_ID, fSession.getId());
		java.util.Set<String> names = new java.util.LinkedHashSet<>(java.util.Arrays.asList(classes));
		names.add(IDsfService.class.getName());
		if (fRegistration != null) {
			names.addAll(java.util.Arrays.asList((String[]) fRegistration.getReference().getProperty(org.osgi.framework.Constants.OBJECTCLASS)));
			fRegistration.unregister();
		}
		fRegistration = getBundleContext().registerService(names.toArray(new String[0]), this, fProperties);
	}

	protected void unregister() {
		if (fRegistration != null) {
			fRegistration.unregister();
			fRegistration = null;
		}
	}
}

