/*
 * Looks up the OSGi bundle for PLUGIN_ID once and caches it in a static field. It then writes
 * ERROR-severity statuses tagged with that id to that bundle's platform log, with or without a
 * throwable.
 */
package com.velrator.adm.core;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.Bundle;

public class AdmCoreBundle {
    
    private AdmCoreBundle(){
        
    }

    public static final String PLUGIN_ID = "com.velrator.debug.adm.core"; //$NON-NLS-1$

    private static Bundle bundle = null;

    public static Bundle getBundle() {
        if (null != bundle) {
            bundle.getBundleContext();
            return bundle;
        }

        // A null result, when no such bundle is installed, is stored too, so the lookup repeats on
        // the next call.
        bundle = Platform.getBundle(PLUGIN_ID);

        return bundle;
    }

    public static void logError(final String error, final Throwable t) {
        Platform.getLog(AdmCoreBundle.getBundle()).log(new Status(IStatus.ERROR, PLUGIN_ID, error, t));
    }
    public static void logError(final String error) {
        Platform.getLog(AdmCoreBundle.getBundle()).log(new Status(IStatus.ERROR, PLUGIN_ID, error));
    }

}
