package com.velrator.cdt.stackanalysis.model.sni;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/** Gives access to the plug-in bundle and its log */
public class StackAnalysisPlugin {
    /** Plugin ID */
    public static final String ID = "com.velrator.cdt.stackanalysis.model";

    /**
     * Loaded lazily on first use and then cached; it stays null if the platform cannot find the
     * bundle, so the next call tries again.
     */
    private static Bundle bundle;

    private static BundleContext bundleContext;

    private static ILog log;

    /** Scheduling rule that conflicts only with itself. */
    static class StackRetrievalJobMutex implements ISchedulingRule {
        /**
         * Conflicts only with this same instance, so jobs using this rule run one at a time while
         * other rules are not blocked.
         */
        @Override
        public boolean isConflicting(ISchedulingRule rule) {
            if (rule == this)
                return true;
            return false;
        }

        /**
         * Contains only itself, so it cannot be nested inside any other rule.
         */
        @Override
        public boolean contains(ISchedulingRule rule) {
            if (rule == this)
                return true;
            return false;
        }
    }    

    /** Mutex rule for stack retrieval jobs */
    private final static StackRetrievalJobMutex stackRetrievalRule = new StackRetrievalJobMutex();

    /** private constructor, this cannot be instantiated */
    private StackAnalysisPlugin() {
    }

    /**
     * Returns the shared instance of Bundle
     * 
     * @return Bundle
     */
    public static Bundle getBundle() {
        if (null == bundle) {
            bundle = Platform.getBundle(ID);
        }
        return bundle;
    }

    /**
     * Returns BundleContext
     * 
     * @return BundleContext
     */
    public static BundleContext getBundleContext() {
        if (null == bundleContext) {
            Bundle bundle = getBundle();
            if (null != bundle) {
                bundleContext = bundle.getBundleContext();
            }
        }
        return bundleContext;
    }

    /**
     * Returns Log
     * 
     * @return Log
     */
    private static ILog getLog() {
        // Stays null if there is no bundle; log() then drops the status without an error.
        if (null == log) {
            Bundle bundle = getBundle();
            if (null != bundle) {
                log = Platform.getLog(bundle);
            }
        }

        return log;
    }

    /**
     * Logs IStatus object
     * 
     * @param status
     */
    public static void log(IStatus status) {
        // Messages are dropped silently when no log is available, for example when the bundle is
        // not found.
        ILog log = getLog();
        if (null != log) {
            log.log(status);
        }
    }

    /**
     * Logs simple information text based on given message
     * 
     * @param message text
     */
	public static void log(String message) {
		log(new Status(IStatus.INFO, ID, message)); //$NON-NLS-1$
	}

    /**
     * Logs error based on given message
     * 
     * @param errorMessage error message
     */
    public static void logError(String errorMessage) {
        log(new Status(IStatus.ERROR, ID, errorMessage));
    }

    /**
     * Logs error based on given throwable
     * 
     * @param errorMessage error message
     * @param exception exception
     */
    public static void logError(String errorMessage, Exception exception) {
        log(new Status(IStatus.ERROR, ID, errorMessage, exception));
    }
    
    /**
     * Gives a scheduling rule to be used when submitting jobs for the Stack Analysis job.
     * @return The scheduling rule used to avoid submitting conflicting jobs.
     */
    public static ISchedulingRule getTraceRetrievalRule()
    {
        // All jobs that submit with this single shared instance are serialized with each other.
        return stackRetrievalRule;
    }
}
