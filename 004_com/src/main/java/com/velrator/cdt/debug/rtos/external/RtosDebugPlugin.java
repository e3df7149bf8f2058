package com.velrator.cdt.debug.rtos.external;

import com.velrator.cdt.debug.rtos.external.threadx.BufferInfoProviderRegistry;
import com.velrator.cdt.debug.rtos.external.threadx.TraceXFileManager;

import java.util.function.Supplier;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class.
 *
 */
public class RtosDebugPlugin extends AbstractUIPlugin {

	/** The plug-in ID. */
	public static final String PLUGIN_ID = "com.velrator.cdt.debug.rtos.external"; //$NON-NLS-1$
	
	/** The shared instance. */
	private static RtosDebugPlugin plugin;

	private static final String DEBUG_BASE = PLUGIN_ID + "/debug"; //$NON-NLS-1$
	
	/** Debug option for the buffer download operation. */
	public static final String DEBUG_BUFFERDOWNLOADER = DEBUG_BASE + "/bufferdownloader"; //$NON-NLS-1$

	/**
	 * Lazily creates one shared instance on first use, with double-checked locking so concurrent
	 * callers get the same object.
	 */
	private static class SingletonSupplier<T> implements Supplier<T> {

		private final Supplier<T> supplier;
		
		@SuppressWarnings("null")
		private volatile T instance = null;

		public SingletonSupplier(Supplier<T> s) {
			supplier = s;
		}
		
		@Override
		public T get() {
			if (instance == null) {
				createInstance();
			}
			return instance;
		}
		
		private synchronized void createInstance() {
			// Checked again under the lock because another thread may have created the instance
			// while this one waited.
			if (instance == null) {
				instance = supplier.get();
			}
		}
	}

	/**
	 * Built on first request, not at start, so the extension registry is read only when a provider
	 * is needed.
	 */
	private static final SingletonSupplier<BufferInfoProviderRegistry> fBufferInfoProviderSupplier = 
			new SingletonSupplier<>(BufferInfoProviderRegistry::new);
	
	private static final SingletonSupplier<TraceXFileManager> fTraceXFileManagerSupplier = 
			new SingletonSupplier<>(TraceXFileManager::new);
	
	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	@Override
	public void stop(BundleContext context) throws Exception {
		// Cleared before the superclass stops so logException stops logging through a plug-in that
		// is shutting down.
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance.
	 *
	 * @return the shared instance
	 */
	public static RtosDebugPlugin getDefault() {
		return plugin;
	}

	/**
	 * @return a registry of buffer info providers.
	 */
	public static BufferInfoProviderRegistry getBufferInfoProviderRegistry() {
		return fBufferInfoProviderSupplier.get();
	}
	
	/**
	 * @return the {@link TraceXFileManager} used to keep track of data collection
	 */
	public static TraceXFileManager getTraceXFileManager() {
		return fTraceXFileManagerSupplier.get();
	}
	
	/**
	 * Logs an exception.
	 */
	public static void logException(String msg, Exception exception) {
		// Does nothing when the plug-in is not started, so callers may log at any time without a
		// null check.
		if (getDefault() != null && getDefault().getLog() != null) {
			getDefault().getLog().log(new Status(IStatus.ERROR, PLUGIN_ID, msg, exception));
		}
	}
}
