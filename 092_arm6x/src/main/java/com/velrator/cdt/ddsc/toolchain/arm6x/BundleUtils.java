/*
 * Static helper for the plug-in that holds its bundle identifier and writes info-level messages to
 * the Eclipse log.
 */
package com.velrator.cdt.ddsc.toolchain.arm6x;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.Platform;

public class BundleUtils {

    public static final String PLUGIN_ID = "com.velrator.cdt.ddsc.toolchain.arm6x";

    private BundleUtils() {
    }

    public static void log(String info) {
        ILog log = Platform.getLog(BundleUtils.class);
        log.info(info);
    }
}
