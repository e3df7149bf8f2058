/*
 * Gives the plugin a shared error log: the bundle is looked up by PLUGIN_ID on first use and
 * cached, and logException writes an ERROR status through that bundle's log.
 */
package com.velrator.cdt.managedbuild.llvm.riscv.internal;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.Bundle;

public final class RiscVLlvmMBPluginUtils {
    /** Plugin Identifier */
    public static final String PLUGIN_ID = "com.velrator.cdt.managedbuild.llvm.riscv"; //$NON-NLS-1$

    private static @Nullable Bundle fBundle;

    public static @Nullable Bundle getBundle() {
        // A failed lookup leaves the field null, so the lookup is retried on the next call.
        if (fBundle == null) {
            fBundle = Platform.getBundle(PLUGIN_ID);
        }
        return fBundle;
    }

    private static @Nullable ILog getLog() {
        Bundle bdl = getBundle();
        if (bdl != null) {
            return Platform.getLog(bdl);
        }

        // With no bundle there is no log.
        return null;
    }

    /**
     * Log exception
     * 
     * @param ex Exception
     */
    public static void logException(String message, Exception ex) {
        ILog log = getLog();
        // When no log is available the message and exception are silently dropped.
        if (log != null) {
            log.log(new Status(IStatus.ERROR, PLUGIN_ID, message, ex));
        }
    }
}
