/*
 * Controls the value field of the fixed record length and alignment setting. It is visible when
 * the toolchain comparison against "v1.07" returns 1. It is enabled for non-library projects only
 * when formHex or formStype is checked on the converter tool and the fixRecordLengthAndAlign
 * checkbox is also on. Command-line use mirrors enablement, so the value is emitted only under the
 * same conditions.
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

public class ConverterOptionFixRecordLengthAndAlignValueApplicabilityCalculator implements IOptionApplicability
{
  /**
   * As with the checkbox, visibility ignores project type.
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

        ITool converter = VelratorToolUtilities.getToolBySuperClassId(currentConfig,
            "com.velrator.cdt.managedbuild.velrator.ccrh.base.converter");
        IOption formHexOpt = converter.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.formHex");
        IOption formStypeOpt = converter.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.formStype");

        // This form test matches the checkbox's own enablement rule, so the value is enabled only
        // while the checkbox is both enabled and checked.
        if (formHexOpt.getBooleanValue() || formStypeOpt.getBooleanValue())
        {
          // The checkbox is read only inside this branch, so with both forms off its value is
          // ignored. For example, checkbox on but hex and S-type off yields false.
          IOption fixRecordLengthAndAlignOpt = converter
              .getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.fixRecordLengthAndAlign");

          return fixRecordLengthAndAlignOpt.getBooleanValue();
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
