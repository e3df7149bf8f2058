package com.velrator.cdt.ddsc.internal.projectwizardexternalfsp;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.Nullable;

public class PWEBundleUtils {

	public static final String PLUGIN_ID = "com.velrator.cdt.ddsc.projectwizardexternalfsp"; //$NON-NLS-1$

	private PWEBundleUtils() {
	}
	
	/**
     * Get the Eclipse internal logging class.
     * The returned log will be null when this method is used before Eclipse service is available, or Eclipse is not available.
     */
    private static @Nullable ILog getLog() {
        return Platform.getLog(PWEBundleUtils.class);
    }
	
    public static void logException(Exception ex) {
        logException(null, ex);
    }

    /**
     * A null or empty msg adds no prefix, so the entry holds only the exception's own message.
     */
    public static void logException(String msg, Exception ex) {
        ILog log = getLog();
        // Logging is skipped silently when no log is available, so callers need no null checks.
        if(log != null) {
            String logMessage = "";

            if(msg != null && !msg.isEmpty()) {
                logMessage = msg + ": ";
            }
            logMessage += ex.getMessage();

            log.log(new Status(IStatus.ERROR, PLUGIN_ID, logMessage, ex));
        }
    }

    public static void logWarning(String msg) {
        ILog log = getLog();
        if(log != null) {
            String logMessage = "";

            if(msg != null && !msg.isEmpty()) {
                logMessage = msg;
            }

            log.log(new Status(IStatus.WARNING, PLUGIN_ID, logMessage));
        }
    }
	
}
