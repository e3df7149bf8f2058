package com.velrator.cdt.synergy.packs.io;

import com.velrator.cdt.synergy.packs.Activator;
import com.velrator.cdt.synergy.packs.io.internal.PackInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Provides a single point of reference for pack error reporting rather than using Java exception
 * handling throughout the pack reader/parser classes.
 * 
 * Some degree of flexibility and decoupling is provided using this class moreover when Pack related
 * errors are reported.
 * 
 * Singleton class to allow access to error reporting from single / global accessor
 * 
 */
public class PackErrorReporting {

  /**
   * Created lazily by the synchronized getInstance; the error map itself is static and
   * unsynchronized, so it is shared by any instance and not guarded for concurrent access.
   */
  private static PackErrorReporting instance = null;
  private static Map<String, IPackInfo> mapFailedPackFileInfo = new HashMap<String, IPackInfo>();
  /**
   * Per-instance flag, defaulting to true; errors are always stored in the map whether or not they
   * are logged.
   */
  private boolean reportErrorsToConsole = true;

  // Prepended and error type appended for logging
  private static final String PACK_ERROR = "CMSIS Pack error: "; //$NON-NLS-1$

  /**
   * Private constructor to avoid inadvertent instantiation directly
   */
  private PackErrorReporting() {
    // NOP 
  }

  /**
   * Static accessor to the singleton instance.
   * 
   * @return The PackErrorReporting instance.
   */
  public static synchronized PackErrorReporting getInstance() {
    if (instance == null) {
      instance = new PackErrorReporting();
    }
    return instance;
  }

  /**
   * Add a new error for a given Cmsis Pack file
   * 
   * @param packFilePathname
   *            The pack file meta related to the error
   * @param errorSummary
   *            The summary / category for the error
   * @param errorDetail
   *            Extended Error Detail that was reported
   */
  public void reportError(String packFilePathname, String errorSummary, String errorDetail) {
    if (packFilePathname != null) {
      // A new record replaces any earlier one for the same path, so only the latest error per pack
      // file is kept. A null path is silently ignored.
      PackInfo packInfo = createNewErroredPackInfo(packFilePathname);
      packInfo.addPackError(errorSummary, errorDetail);
      // Store in local working error list
      mapFailedPackFileInfo.put(packFilePathname, packInfo);

      if (reportErrorsToConsole) {
        reportToErrorView(packInfo);
      }
    }
  }

  /**
   * Add a new error for the pack file based on Exception instance
   * 
   * @param packFilePathname
   *            The pack file meta related to the error
   * @param errorSummary
   *            The summary / category for the error
   * @param ex
   *            An exception class instance associated with the error which is converted to an
   *            extended error text
   */
  public void reportError(String packFilePathname, String errorSummary, Exception ex) {
    if (packFilePathname != null) {
      PackInfo packInfo = createNewErroredPackInfo(packFilePathname);
      packInfo.addPackError(errorSummary, ex);

      mapFailedPackFileInfo.put(packFilePathname, packInfo);

      if (reportErrorsToConsole) {
        reportToErrorView(packInfo);
      }
    }
  }

  /**
   * Get all errors currently held
   * 
   * @return List of errors for the Synergy Plugin - never null. Could be an empty list if no
   *         errors.
   */
  public List<IPackInfo> getErrors() {
    return new ArrayList<IPackInfo>(mapFailedPackFileInfo.values());
  }

  /**
   * Get an error for a PACK file if no error present, NULL is returned. Otherwise a reference to
   * the error for a given Pack can be retrieved for display etc.
   * 
   * @param packFilePathName
   * @return IPackInfo if an error is found for a PACK file or NULL otherwise.
   */
  public IPackInfo getError(String packFilePathName) {
    return mapFailedPackFileInfo.get(packFilePathName);
  }

  /**
   * Clear all pack errors. This can be performed before a new attempted to initialize the packs.
   */
  public void clear() {
    mapFailedPackFileInfo.clear();
  }

  /**
   * Clear the pack file errors for the file in question
   * 
   * @param packFilePathName
   */
  public void clear(String packFilePathName) {
    if (mapFailedPackFileInfo.containsKey(packFilePathName)) {
      // Removing an absent key is harmless; the containsKey check only avoids the call.
      mapFailedPackFileInfo.remove(packFilePathName);
    }
  }

  /**
   * By default - reporting to the console takes place. This can be switched off.
   * 
   * @param logToConsole
   */
  public void setReportErrorsToConsole(boolean logToConsole) {
    this.reportErrorsToConsole = logToConsole;
  }

  /**
   * The controlling point of the error reporting to the Error View
   * 
   * @param packInfo
   */
  private void reportToErrorView(PackInfo packInfo) {
    // Display error type & thus description on console
    StringBuilder sbPackError = new StringBuilder(PACK_ERROR);
    sbPackError.append(packInfo.getShortName()).append(", "); //$NON-NLS-1$
    // Only the first error of the record is logged; this depends on the record having just been
    // created with exactly one error added.
    sbPackError.append(packInfo.getPackErrors().get(0).getKey());
    sbPackError.append(" ("); //$NON-NLS-1$
    // Line breaks are stripped so a multi-line detail, such as a stack trace, logs as a single
    // line.
    sbPackError
        .append(packInfo.getPackErrors().get(0).getValue().replaceAll("(\\r|\\n|\\r\\n)+", "")); //$NON-NLS-1$
    sbPackError.append(")"); //$NON-NLS-1$

    Activator.logError(sbPackError.toString());
  }

  /**
   * Create an initial pack info record for the pack file. To capture the fact it was found in the
   * reader. Although the reader is outside this plug-in - the pack reader is a proxy for the pack
   * file and thus linking an IPackInfo to this file. Equally it allows a mechanism to capture
   * errors that have occurred from Eclipse core user-interface located code outside this plug in -
   * and unify the error reporting mechanism (both Pack read and UI related).
   * 
   * @param packFilePathname
   */
  private PackInfo createNewErroredPackInfo(String packFilePathname) {
    // The record is stored in the map here and again by the caller; both puts use the same key and
    // object.
    PackInfo packInfo = new PackInfo(packFilePathname);
    // Every record created here is marked as a pack read error, including ones reported from
    // elsewhere.
    packInfo.setPackErrorStatus(IPackInfo.PackErrroStatus.ERROR_PACKREAD);

    // Store in local working error list
    mapFailedPackFileInfo.put(packFilePathname, packInfo);

    return packInfo;
  }

}
