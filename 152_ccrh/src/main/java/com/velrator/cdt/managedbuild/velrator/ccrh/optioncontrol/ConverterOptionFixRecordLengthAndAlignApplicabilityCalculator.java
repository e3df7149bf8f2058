/*
 * Controls the fixed record length and alignment option of the converter. It is visible when the
 * toolchain comparison against "v1.07" returns 1. It is enabled for non-library projects when
 * either the formHex or the formStype option of the converter tool is checked. Command-line use
 * follows enablement. The companion value option, governed by
 * ConverterOptionFixRecordLengthAndAlignValueApplicabilityCalculator, adds this option's own
 * checkbox as a further condition.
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

public class ConverterOptionFixRecordLengthAndAlignApplicabilityCalculator implements IOptionApplicability
{
  /**
   * Library projects still see it; only enablement excludes them.
   */
  public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option)
  {
    if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v1.07") == 1)
    {
      return true;
    }

    return false;
  }
  
  @Override
  public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option)
  {
    try
    {
      // If this is a library project, then this option is disabled, as it is
      // not applicable
      if (CCRHUtilities.isLibraryProject(configuration))
      {
        return false;
      }

      if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v1.07") == 1)
      {
        IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);

        // Both form options are read from the converter tool of the current configuration, not
        // from the holder argument.
        ITool converter = VelratorToolUtilities.getToolBySuperClassId(currentConfig,
            "com.velrator.cdt.managedbuild.velrator.ccrh.base.converter");
        IOption formHexOpt = converter.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.formHex");
        IOption formStypeOpt = converter.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.formStype");

        // Either form is enough: hex on and S-type off gives true, while both off gives false.
        if (formHexOpt.getBooleanValue() || formStypeOpt.getBooleanValue())
        {
          return true;
        }

        return false;
      }
      return false;
    }
    catch (Exception e)
    {
      CCRHMBPluginUtils.logException("Error getting enablement of " + option + " option", e);
      return false;
    }
  }
  
  @Override
  public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option)
  {
    return isOptionEnabled(configuration, holder, option);
  }
}
