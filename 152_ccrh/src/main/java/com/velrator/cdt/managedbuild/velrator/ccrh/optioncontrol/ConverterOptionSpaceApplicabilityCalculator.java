/*
 * Enables the converter's space option for non-library projects when an output-range option is in
 * effect. For toolchains whose version check against "v1.07" returns 1, a set
 * fix-record-length-and-align value also enables it. The option is always visible and goes on the
 * command line exactly when it is enabled. Each helper finds the converter tool in the current
 * configuration by superclass id and looks up the option. It consults that option's own
 * applicability calculator before reading the value, so a disabled option holding a leftover value
 * does not count.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.ITool;

public class ConverterOptionSpaceApplicabilityCalculator implements IOptionApplicability {

  public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {

    return true;
  }

  @Override
  public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {

    boolean result = false;

    if (!CCRHUtilities.isLibraryProject(configuration)) {

      // The || chain stops at the first output range in use, checking hex, then S-type, then bin.
      result =
             isOutputRangeOptUsed(configuration, "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option"
                 + ".outputRangeHex")
                 || isOutputRangeOptUsed(configuration, "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option"
                     + ".outputRangeStype")
                 || isOutputRangeOptUsed(configuration, "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option"
                     + ".outputRangeBin");

      // On older toolchains the fix-record-length check is skipped entirely.
      if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v1.07") == 1) {
        result = result || isFixRecordLengthAndAlignUsed(configuration);
      }
    }

    return result;
  }

  @Override
  public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {

    return this.isOptionEnabled(configuration, holder, option);
  }

  /**
   * Returns true only when the option's calculator reports it enabled and its trimmed string value
   * is non-empty. Any exception while looking up or reading the option is logged and gives false.
   */
  private static boolean isOutputRangeOptUsed(IBuildObject configuration, String optionID) {

    try {

      IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
      ITool converter = VelratorToolUtilities.getToolBySuperClassId(currentConfig,
          "com.velrator.cdt.managedbuild.velrator.ccrh.base.converter");
      IOption option = converter.getOptionBySuperClassId(optionID);

      IOptionApplicability optionApplicability = option.getApplicabilityCalculator();
      String optionValue = option.getStringValue().trim();

      if (optionApplicability.isOptionEnabled(configuration, converter, option) && !optionValue.isEmpty()) {
        return true;
      }
    }
    catch (Exception e) {

      CCRHMBPluginUtils.logException("Error getting value from output range file option", e);
    }

    return false;
  }

  /**
   * Follows the same shape as isOutputRangeOptUsed, applied to the fix-record-length-and-align
   * value. isBlank treats a value made only of whitespace as unset, matching the trim-and-isEmpty
   * test above.
   */
  private static boolean isFixRecordLengthAndAlignUsed(IBuildObject configuration) {

    try {

      IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
      ITool converter = VelratorToolUtilities.getToolBySuperClassId(currentConfig,
          "com.velrator.cdt.managedbuild.velrator.ccrh.base.converter");

      IOption option =
                     converter
                         .getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.converter.option"
                             + ".fixRecordLengthAndAlignValue");

      IOptionApplicability optionApplicability = option.getApplicabilityCalculator();

      if (optionApplicability.isOptionEnabled(configuration, converter, option)) {

        if (!option.getStringValue().isBlank()) {
          return true;
        }
      }
    }
    catch (Exception e) {

      CCRHMBPluginUtils.logException("Error checking whether -fix_record_length_and_align is used or not", e);
    }

    return false;
  }
}
