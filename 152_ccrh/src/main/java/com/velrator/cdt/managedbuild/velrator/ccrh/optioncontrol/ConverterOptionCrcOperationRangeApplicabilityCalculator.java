/*
 * Controls the CRC operation range option. It is shown when the toolchain comparison against
 * "v1.07" returns 1. It is enabled for non-library projects when the CRC switch is on, the output
 * address is not blank, and the version-dependent converter output check passes. Command-line use
 * mirrors enablement, so the range option is passed to the command line only while these
 * conditions hold.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class ConverterOptionCrcOperationRangeApplicabilityCalculator implements IOptionApplicability
{
  /**
   * Visibility ignores the library check, so library projects show the option but isOptionEnabled
   * disables it.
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
      // If this is a library project, then this option is disabled, as it is not applicable
      if (CCRHUtilities.isLibraryProject(configuration))
      {
        return false;
      }

      if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v1.07") == 1)
      {
        IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);

        IOption crcOpt = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.crc");
        // The range does not depend on its own value, so only the CRC switch and the output
        // address are read here.
        IOption crcOutputAddressOpt = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.crcOutputAddress");
        
        // From v2.00 the converter output option decides the enablement, before that the hex/mot form options
        if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v2.00") == 1)
        {
            // The address is trimmed first, so an address made only of spaces counts as empty. For
            // example, CRC on, address "  " and output checked yields false.
            if (crcOpt.getBooleanValue() 
            		&& !crcOutputAddressOpt.getStringValue().trim().isEmpty()
            		&& CCRHApplicationCalculatorUtilities.isCoverterOutputOptionIsChecked(currentConfig))
            {
                return true;
            }

            return false;
        } else {
            if (crcOpt.getBooleanValue() 
            		&& !crcOutputAddressOpt.getStringValue().trim().isEmpty()
            		&& CCRHApplicationCalculatorUtilities.isConverterFormHexOrFormMotChecked(currentConfig))
            {
            	return true;
            }

            return false;
        }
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
