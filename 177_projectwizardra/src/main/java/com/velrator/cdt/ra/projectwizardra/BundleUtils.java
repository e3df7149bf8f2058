package com.velrator.cdt.ra.projectwizardra;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.swt.widgets.Shell;
import org.osgi.framework.Bundle;

/**
 * This is a set of utilities intended to help access a Bundle
 *
 */
public class BundleUtils {

  /**
   * Bundle identifier
   */
  public static final String PLUGIN_ID = "com.velrator.cdt.ra.projectwizardra"; //$NON-NLS-1$

  /**
   * Cached on first lookup by getBundle; stays null while the platform cannot resolve PLUGIN_ID,
   * so later calls retry the lookup.
   */
  private static Bundle fBundle;

  private BundleUtils() {
  }

  /**
   * Returns the Bundle of this plugin.
   *
   * @return the Bundle.
   */
  public static synchronized @Nullable Bundle getBundle() {
    // Synchronized so concurrent first callers do not race on the cache; a null result is not
    // cached.
    if (fBundle == null) {
      fBundle = Platform.getBundle(PLUGIN_ID);
    }
    return fBundle;
  }

  /**
   * Log the given status into the Bundle Log.
   *
   * @param status
   *          The status to log.
   */
  public static void log(final IStatus status) {
    // When the bundle cannot be resolved the status is silently dropped rather than raising an
    // error.
    final ILog log = getLog();
    if (log != null) {
      log.log(status);
    }
  }

  /**
   * Logs the given Exception
   *
   * @param e
   *          The Exception.
   */
  public static void logException(final Exception e) {
    // A null prefix makes the logged text just the exception message.
    logException(null, e);
  }

  /**
   * Logs the given Exception into the Bundle Log.
   *
   * @param e
   *          the Exception to be logged into the Bundle Log.
   * @param prefix
   *          the prefix to be used to describe the event leading to the
   *          errorcode.
   */
  public static void logException(final String prefix, final Exception e) {
    final ILog log = getLog();
    if (log != null) {
      String pref = ""; //$NON-NLS-1$
      // Null or empty prefix adds nothing, so "load" with message "x" gives "load: x" but no
      // prefix gives "x".
      if ((prefix != null) && !prefix.isEmpty()) {
        pref = prefix + ": "; //$NON-NLS-1$
      }
      // A null exception message appears literally as "null" in the text.
      final String text = pref + e.getMessage();
      log.log(new Status(IStatus.ERROR, PLUGIN_ID, text, e));
    }
  }

  /**
   * Logs the given message text as a warning into the Bundle Log.
   *
   * @param msg
   *          The message to show into the log.
   */
  public static void logWarning(final String msg) {
    final ILog log = getLog();
    if (log != null) {
      String pref = ""; //$NON-NLS-1$
      if ((msg != null) && !msg.isEmpty()) {
        pref = msg;
      }
      log.log(new Status(IStatus.WARNING, PLUGIN_ID, pref));
    }
  }

  /**
   * Logs the wrapped exception, then shows a dialog listing error and warning entries of the
   * status.
   */
  public static void openExceptionErrorDialog(final Shell shell, final InvocationTargetException exception,
                                              final String title, final String message) {
    logException(exception);

    IStatus status;
    // A CoreException cause carries its own status, which is shown directly so its children and
    // severity are kept.
    if (exception.getCause() instanceof CoreException) {
      status = ((CoreException) exception.getCause()).getStatus();
    } else {
      status = new Status(IStatus.ERROR, BundleUtils.PLUGIN_ID, exception.getMessage(), exception);
    }

    // The mask makes the dialog show details at ERROR or WARNING severity and hide INFO entries.
    ErrorDialog.openError(shell, title, message, status, IStatus.ERROR | IStatus.WARNING);
  }


  /**
   * Return the log of the bundle.
   *
   * @return the log or null if bundle can't be retrieved.
   */
  private static @Nullable ILog getLog() {
    // Returns null instead of throwing when the bundle is absent, so every logging method must
    // check for null.
    final Bundle bdl = getBundle();
    if (bdl != null) {
      return Platform.getLog(bdl);
    }

    return null;
  }

}
