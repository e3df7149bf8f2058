/*
 * Static helpers that look up this plug-in's OSGi bundle once and write error statuses to that
 * bundle's log. When no bundle can be found, logging quietly does nothing.
 */
package com.velrator.cdt.managedbuild.gcc.internal.ui;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.Bundle;

public final class RGccMBUIPluginUtils {
    
    private RGccMBUIPluginUtils() {}
    
    public static final String PLUGIN_ID = "com.velrator.cdt.managedbuild.gcc.ui";
    private static @Nullable Bundle fBundle;

    /**
     * @return the plug-in's bundle instance.
     */
    public static @Nullable Bundle getBundle() {
        // Only a non-null lookup result stays cached; while the bundle is missing, each call asks
        // the platform again.
        if (fBundle == null)
            fBundle = Platform.getBundle(PLUGIN_ID);
        return fBundle;
    }

    private static @Nullable ILog getLog() {
    	Bundle bdl = getBundle();
    	if (bdl != null)
    		return Platform.getLog(bdl);
    	else 
    		return null;
    }
    
    /**
     * The exception goes to the log only as an ERROR status tagged with PLUGIN_ID, and is dropped
     * when no log is available.
     */
    public static void logException(String message, Exception ex) {
    	ILog log = getLog();
    	if (log != null) {
    		 log.log(new Status(IStatus.ERROR, PLUGIN_ID, message, ex));
    	}
    }
}
