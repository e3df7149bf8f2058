package com.velrator.cdt.ddsc.packsinfo;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

/**
 * Static holder for the plugin id and log helpers; the private constructor keeps it from being
 * instantiated.
 */
public class PacksInfoPlugin {

  /**
   * Plugin id
   */
  public static final String PLUGIN_ID = "com.velrator.cdt.ddsc.packsinfo"; //$NON-NLS-1$
  
  /**
   * Constructor
   */
  private PacksInfoPlugin() {
    //Intentionally left empty
  }
  
  /**
   * logs exceptions to the plugin's log file
   */
  public static void logException(Exception e) {
    // The exception's message becomes the status text and the exception is attached, so the log
    // keeps its stack trace.
    Platform.getLog(PacksInfoPlugin.class).log(
      new Status(IStatus.ERROR, PLUGIN_ID, e.getMessage(), e)
      );
  }

  /**
   * Logs error messages to the plugin's log file
   */
  public static void logError(String msg) {
    // Logged at error severity with no exception attached.
    Platform.getLog(PacksInfoPlugin.class).log(
      new Status(IStatus.ERROR, PLUGIN_ID, msg)
      );
  }

  /**
   * Logs info message to the plugin's log file
   */
  public static void log(String msg) {
    Platform.getLog(PacksInfoPlugin.class).log(
      new Status(IStatus.INFO, PLUGIN_ID, msg)
      );
  }
}
