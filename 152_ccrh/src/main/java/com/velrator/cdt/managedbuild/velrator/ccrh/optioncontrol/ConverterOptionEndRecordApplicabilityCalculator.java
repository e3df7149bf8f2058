/*
 * Controls the end-record converter option, which becomes available when the toolchain comparison
 * against "v1.06" returns 1 (the CRC and fixed-record options use "v1.07"). For non-library
 * projects, enablement follows the formStype checkbox of the converter tool. Command-line use
 * mirrors enablement.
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

public class ConverterOptionEndRecordApplicabilityCalculator implements IOptionApplicability
{
  /**
   * Shown for library projects too; only isOptionEnabled disables it there.
   */
  public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option)
  {
    if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v1.06") == 1)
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

      if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v1.06") == 1)
      {
        IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);

        // The converter tool is looked up through the current configuration rather than taken from
        // the holder passed in.
        ITool converter = VelratorToolUtilities.getToolBySuperClassId(currentConfig,
            "com.velrator.cdt.managedbuild.velrator.ccrh.base.converter");
        IOption formStypeOpt = converter.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.formStype");
        
        // For example, formStype checked gives true and unchecked gives false; the hex form option
        // is not consulted.
        return formStypeOpt.getBooleanValue();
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
