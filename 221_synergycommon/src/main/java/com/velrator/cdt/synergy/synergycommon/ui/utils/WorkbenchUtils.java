package com.velrator.cdt.synergy.synergycommon.ui.utils;

import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;

/**
 * Utility class providing Workbench related helper functions.
 */
public class WorkbenchUtils
{

  /**
   * Disable default constructor
   */
  private WorkbenchUtils()
  {

  }

  /**
   * Indicates if we are in a running WorkBench:
   * <ul>
   *   <li> the org.eclipse.ui plugin is started</li>
   *   <li> the PlatformUI reports the workbench as running</li>
   * </ul>
   *
   * @return <code>true</code> if we are in a running WorkBench.
   */
  public static boolean isWorkbenchRunning() {
    // If the UI bundle is not available then the workbench is not running.
    Bundle bundle = Platform.getBundle("org.eclipse.ui"); //$NON-NLS-1$
    // Check the bundle state first so that PlatformUI is asked about the workbench only when the
    // org.eclipse.ui bundle is present and ACTIVE; a resolved or starting bundle counts as not
    // running.
    if (bundle == null || Bundle.ACTIVE != bundle.getState()) {
      return false;
    } else {
      return PlatformUI.isWorkbenchRunning();
    }
  }

}
