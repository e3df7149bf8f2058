/*
 * Gives the trace UI static access to its own OSGi bundle, bundle context and log, found lazily
 * through the fixed ID, plus one shared scheduling rule that serializes trace retrieval jobs. Each
 * of the three lookups is cached in a static field on its first non-null result. If the bundle
 * cannot be found, the getters return null and the logging methods drop the status.
 */
package com.velrator.cdt.debug.trace.ui;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * Trace common constants and methods.
 */
public class TracePlugin {

	public static final String ID = "com.velrator.cdt.debug.trace.ui"; //$NON-NLS-1$
	private static Bundle	bundle;
	private static ILog		log;
	private static BundleContext bundleContext;

	private TracePlugin()
	{
	}

	/**
	 * This returns our plugin's bundle.
	 */
	public static Bundle getBundle()
	{
		// Only a non-null result is cached, so a failed lookup is retried on every later call.
		if(bundle == null)
		{
			bundle = Platform.getBundle(ID);
		}
		return bundle;
	}
	
	/**
	 * This returns our plugin's bundle context.
	 */
	public static BundleContext getBundleContext()
	{
		// Bundle.getBundleContext returns null unless the bundle is starting, active or stopping,
		// so a null here is not cached and the next call asks again.
		if(bundleContext == null)
		{
			Bundle bundle = getBundle();
			if(bundle != null)
			{
				bundleContext = bundle.getBundleContext();
			}
		}
		return bundleContext;
	}

	/**
	 * Get our plugin's log.
	 * 
	 * @return Our plugin's log.
	 */
	private static ILog getLog()
	{
		if(log == null)
		{
			Bundle bundle = getBundle();
			if(bundle != null)
			{
				log = Platform.getLog(bundle);
			}
		}
		return log;
	}
	
	/**
	 * Log the specified status.
	 * 
	 * @param status
	 *            The status to be logged.
	 */
	public static void log(IStatus status)
	{
		ILog pluginLog = getLog();
		// With no bundle there is no log, and the status is discarded instead of raising an
		// exception.
		if(pluginLog != null)
		{
			pluginLog.log(status);
		}
	}
	
	public static void log(String message)
	{
		log(new Status(IStatus.INFO, ID, message));
	}

	public static void logError(String errorMessage)
	{
		log(new Status(IStatus.ERROR, ID, errorMessage));
	}
	
	public static void logError(String errorMessage, Exception exception)
	{
		log(new Status(IStatus.ERROR, ID, errorMessage, exception));
	}
	
	// scheduling rule for trace retrieval jobs
	static class TraceRetrievalJobMutex implements ISchedulingRule {
		/**
		 * Conflicts only with the identical instance, so jobs scheduled with this rule run one at
		 * a time, while jobs under any other rule run alongside them.
		 */
		@Override
		public boolean isConflicting(ISchedulingRule rule) {
			if(rule == this) {
				return true;
			}
			return false;
		}

		/**
		 * Containing itself lets a job that already holds this rule begin it again, nested,
		 * without being rejected.
		 */
		@Override
		public boolean contains(ISchedulingRule rule) {
			if(rule == this) {
				return true;
			}
			return false;
		}
	}

	/**
	 * Exclusion rests on object identity, so every retrieval job must use this shared instance
	 * from getTraceRetrievalRule; a new TraceRetrievalJobMutex would not conflict with it.
	 */
	private static final TraceRetrievalJobMutex traceRetrievalRule = new TraceRetrievalJobMutex();

	public static ISchedulingRule getTraceRetrievalRule() {
		return traceRetrievalRule;
	}
	
}
