/*
 * Decides whether a converter CRC setting is visible, enabled and used on the command line.
 * Visibility depends only on the toolchain comparison against "v1.07". Enablement also needs a
 * non-library project and three CRC options read from the same holder. It also needs a converter
 * output check, and which helper supplies that check depends on the "v2.00" comparison. The
 * setting never adds an argument of its own; the CRC range command generator reads the method,
 * initial value and endian options itself when it builds -crc.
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

public class ConverterOptionCrcOperationMethodAndInitialValueAndEndianApplicabilityCalculator implements IOptionApplicability
{
  /**
   * Only a comparison result of exactly 1 shows the option, and project type is not checked, so
   * library projects still see it but isOptionEnabled disables it.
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

      // Repeats the visibility test so that a hidden option is also reported as disabled.
      if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v1.07") == 1)
      {
        IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);

        // These options are resolved on the holder that owns this option, not on a converter tool
        // looked up from the configuration.
        IOption crcOpt = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.crc");
        IOption crcOutputAddressOpt = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.crcOutputAddress");
        IOption crcOperationRangeOpt = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.crcOperationRange");
        
        // From v2.00 the converter output option decides the enablement, before that the hex/mot form options
        if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v2.00") == 1)
        {
            // All four conditions must hold: CRC switched on, an address string that is non-empty
            // as read (no trimming), at least one range entry, and the v2.00 converter output
            // check. For example, CRC on with address "1000" but an empty range list gives false.
            if (crcOpt.getBooleanValue() 
            		&& !crcOutputAddressOpt.getStringValue().isEmpty() 
            		&& crcOperationRangeOpt.getStringListValue().length > 0
            		&& CCRHApplicationCalculatorUtilities.isCoverterOutputOptionIsChecked(currentConfig))
            {
                return true;
            }

            return false;
        } else {
            if (crcOpt.getBooleanValue() 
            		&& !crcOutputAddressOpt.getStringValue().isEmpty() 
            		&& crcOperationRangeOpt.getStringListValue().length > 0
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
