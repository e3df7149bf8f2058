package com.velrator.cdt.ddsc.contentgen.ui;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.Bundle;

/**
 * Util to handle the log for this plug-in.
 */
public class BundleUtils {
  private BundleUtils() { }
  
  public static final String PLUGIN_ID = "com.velrator.cdt.ddsc.contentgen.ui";

  private static Bundle fBundle;
  
  /**
   * Provides synchronized access to this plug-in bundle.
   *
   * @return the bundle for this plug-in, or null if it is not available
   */
  public synchronized static @Nullable Bundle getBundle(){
    // The bundle is looked up once and cached; while the platform returns null the lookup is
    // retried on each call.
    if(fBundle==null){
      fBundle = Platform.getBundle( PLUGIN_ID );
    }
    
    return fBundle;
  }
  
  public static void logException(Exception e) {
    // The exception message may be null; the exception itself is still attached to the status.
    log(new Status(IStatus.ERROR, PLUGIN_ID, e.getMessage(), e));
  }

  
  public static void log(IStatus status)
  {
    // Logging is silently skipped when the bundle cannot be found, so this never throws for a
    // missing bundle.
    ILog log = getLog();
    if (log != null)
      log.log(status);
  }
  
  private static @Nullable ILog getLog() {
    Bundle bdl = getBundle();
    if (bdl != null)
      return Platform.getLog(bdl);
    else
      return null;
  }
  
}
