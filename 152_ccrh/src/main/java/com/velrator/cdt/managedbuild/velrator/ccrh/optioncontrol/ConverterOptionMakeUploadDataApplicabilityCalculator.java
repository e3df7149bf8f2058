/*
 * Keeps the make-upload-data option hidden and disabled in the UI while still letting it onto the
 * command line. It is emitted only on Windows, for non-library projects, when the toolchain
 * version check against "v2.02" returns 1 and the converter output option is checked. The checks
 * run in that order and each returns false early.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.core.runtime.Platform;

public class ConverterOptionMakeUploadDataApplicabilityCalculator implements
                                                                 IOptionApplicability {

  public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {

    return false;
  }

  @Override
  public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {

    return false;
  }

  @Override
  public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {

    try {

      // Platform.getOS() returns "win32" on Windows, so on any other OS the option is dropped.
      if (!"win32".equals(Platform.getOS())) {
        return false;
      }

      if (CCRHUtilities.isLibraryProject(configuration)) {
        return false;
      }

      if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v2.02") != 1) {
        return false;
      }

      if (!CCRHApplicationCalculatorUtilities.isCoverterOutputOptionIsChecked(configuration)) {
        return false;
      }
    }
    catch (Exception e) {

      CCRHMBPluginUtils.logException("Error getting command of " + option + " option", e);
      return false;
    }

    return true;
  }
}
