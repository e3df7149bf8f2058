/*
 * Holds the plug-in identifier and writes informational messages to the Eclipse platform log for
 * this class's bundle.
 */
package com.velrator.cdt.ddsc.toolchain.gnuarmeclipse;

import org.eclipse.core.runtime.Platform;

public class BundleUtils {
	
  public static final String PLUGIN_ID = "com.velrator.cdt.ddsc.toolchain.gnuarmeclipse";
  
  private BundleUtils() {
  }

  public static void log(String info) {
    Platform.getLog(BundleUtils.class).info(info);;
  }

}
