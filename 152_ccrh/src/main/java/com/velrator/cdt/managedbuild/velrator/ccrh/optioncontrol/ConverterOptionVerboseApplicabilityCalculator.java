/*
 * Controls the converter's verbose option. It is visible only for non-library projects whose
 * toolchain version check against "v2.03.00" returns 1. It is enabled when it is visible, the
 * converter output option is checked and the first CRC option on the same holder is fully set up.
 * It appears on the command line exactly when it is enabled.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class ConverterOptionVerboseApplicabilityCalculator implements
                                                           IOptionApplicability {

  public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {

    // The version is tested before the project kind, and only a result of 1 passes.
    if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v2.03.00") == 1) {

      if (!CCRHUtilities.isLibraryProject(configuration)) {

        return true;
      }
    }

    return false;
  }

  @Override
  public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {

    if (this.isOptionVisible(configuration, holder, option)) {

      if (CCRHApplicationCalculatorUtilities.isCoverterOutputOptionIsChecked(configuration)) {

        // Uses the holder passed in, so the CRC options are read from the tool that holds this
        // option rather than looked up through the configuration.
        if (isFirstCrcOptionAvailable(holder)) {
          return true;
        }
      }
    }

    return false;
  }

  @Override
  public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {

    return isOptionEnabled(configuration, holder, option);
  }

  /**
   * Looks up the first CRC option, its output address and its operation range on the holder by
   * superclass id. If any of the three is missing, it returns false. A BuildException while
   * reading values is logged and also gives false. Example: a checked CRC with an address set but
   * an empty range list gives false.
   */
  private boolean isFirstCrcOptionAvailable(IHoldsOptions holder) {

    try {

      IOption firstCrcOption =
                             holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.converter.option"
                                 + ".crc");

      IOption crcOutputAddressOpt =
                                  holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.converter.option"
                                      + ".crcOutputAddress");

      IOption crcTargetRangeOpt =
                                holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.converter.option"
                                    + ".crcOperationRange");

      if (firstCrcOption == null || crcOutputAddressOpt == null || crcTargetRangeOpt == null) {
        return false;
      }

      //The first CRC option counts only when it is checked and has both an output address and a target range.
      if (firstCrcOption.getBooleanValue() &&
          !VelratorToolUtilities.isStringNullOrEmpty(crcOutputAddressOpt.getStringValue()) &&
          !VelratorToolUtilities.isStringListNullOrEmpty(crcTargetRangeOpt.getStringListValue())) {

        return true;
      }

      return false;
    }
    catch (BuildException e) {

      CCRHMBPluginUtils.logException("Error getting value of first CRC option", e);
    }

    return false;
  }
}
