/*
 * Controls the CRC output address option. It is shown when the toolchain comparison against
 * "v1.07" returns 1. It is enabled for non-library projects whose CRC switch, read from the same
 * holder, is on and whose converter output check passes. That check comes from
 * isCoverterOutputOptionIsChecked when the "v2.00" comparison returns 1, and from
 * isConverterFormHexOrFormMotChecked otherwise. The address never emits its own argument; it is
 * read by the CRC range command generator.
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

public class ConverterOptionCrcOutputAddressApplicabilityCalculator implements IOptionApplicability
{
  /**
   * Visible regardless of project type; library projects see it only as disabled.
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
        
        // From v2.00 the converter output option decides the enablement, before that the hex/mot form options
        if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v2.00") == 1)
        {
            // Only the CRC switch and the output check matter here. The address value itself is
            // what the range calculator then requires to be non-blank.
            if (crcOpt.getBooleanValue()
            		&& CCRHApplicationCalculatorUtilities.isCoverterOutputOptionIsChecked(currentConfig))
            {
                return true;
            }

            return false;
        } else {
            if (crcOpt.getBooleanValue()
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
    return false;
  }
}
