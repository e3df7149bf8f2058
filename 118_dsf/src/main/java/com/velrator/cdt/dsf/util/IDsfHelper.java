/*
 * Session-scoped helpers built only on getSession: model adapter lookup, a services tracker cached
 * on the session, and service lookup. Each lookup comes in a nullable form and a required form,
 * and the required form throws a CoreException naming the simple class name.
 */
package com.velrator.cdt.dsf.util;

import com.velrator.cdt.core.ReCorePlugin;

import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.BundleContext;

public interface IDsfHelper {
  public DsfSession getSession();

  default public <T> void registerModelAdapter(@NonNull T modelAdapter) {
    // Using "modelAdapter.getClass()" is a heuristic.
    // Maybe more intelligent if such a class (e.g., DsfServicesTracker)
    // had its own getAdapterClass().
    getSession().registerModelAdapter(modelAdapter.getClass(), modelAdapter);
  }

  default public <T> @Nullable T getModelAdapter(@NonNull Class<T> klass) {
    return getSession().getModelAdapter(klass);
  }

  default public <T> @NonNull T getRequiredModelAdapter(@NonNull Class<T> klass)
      throws CoreException {

    @Nullable T adapter = getModelAdapter(klass);
    if (adapter == null) {
      throw ReCorePlugin.createErrorException("Cannot obtain model adapter " + klass.getSimpleName() + ".");
    }

    return adapter;
  }

  default public DsfServicesTracker getDsfTracker() {
    // The tracker is registered under its runtime class, DsfServicesTracker, so this lookup finds
    // it on later calls and every helper on the same session shares one tracker. It is created
    // with the bundle context of ReCorePlugin, not the caller's bundle.
    var tracker = getModelAdapter(DsfServicesTracker.class);
    // Create the tracker once and keep it as a model adapter of the session.
    if (tracker == null) {
      BundleContext bc = ReCorePlugin.getDefault().getBundle().getBundleContext();
      tracker = new DsfServicesTracker(bc, getSession().getId());
      registerModelAdapter(tracker);
    }
    return tracker;
  }

  /**
   * Each call goes through the shared tracker, creating it on first use.
   */
  default public <T> @Nullable T getService(Class<T> serviceClass) {
    return getDsfTracker().getService(serviceClass);
  }

  default public <T> T getRequiredService(Class<T> serviceClass) throws CoreException {
    @Nullable T service = getService(serviceClass);
    if (service == null) {
      throw ReCorePlugin.createErrorException("Cannot obtain service " + serviceClass.getSimpleName() + ".");
    }
    return service;
  }
}
