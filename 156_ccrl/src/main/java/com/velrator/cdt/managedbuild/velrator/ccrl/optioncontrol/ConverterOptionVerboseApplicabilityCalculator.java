package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * This class is applied for the options:
 * <ul>
 * <li>-verbose
 * </ul>
 */
public class ConverterOptionVerboseApplicabilityCalculator implements IOptionApplicability
{
    @Override
    public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option)
    {
        // option -verbose is only enabled when all three following requirements are met:
        // 1) Toolchain version is v1.10 or later.
        // 2) A hex file is output.
        // 3) The first CRC option is set together with its output address and target range.
        if (isOptionVisible(configuration, holder, option) && CCRLApplicationCalculatorUtilities.isOutputHexFile(configuration) && isFirstCrcOptionAvailable(holder))
        {
            return true;
        }
        return false;
    }

    /**
     * The command-line use matches isOptionEnabled, so -verbose is never emitted while the
     * toolchain version check fails.
     */
    @Override
    public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option)
    {
        return isOptionEnabled(configuration, holder, option);
    }

    @Override
    public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option)
    {
        // option -verbose is only displayed when the toolchain version is v1.10 or later
        if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v1.10") == 1) //$NON-NLS-1$
        {
            return true;
        }
        return false;
    }

    /**
     * Reads the CRC options from the given holder; a missing option or a read failure counts as
     * unavailable.
     */
    private boolean isFirstCrcOptionAvailable(IHoldsOptions holder)
    {
        try
        {
            IOption firstCrcOption = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.crc"); //$NON-NLS-1$
            IOption crcOutputAddressOpt = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.crc.address"); //$NON-NLS-1$
            IOption crcTargetRangeOpt = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.crc.target"); //$NON-NLS-1$
            // -verbose option is applicable under three following conditions:
            // 1) -crc option is true
            // 2) the CRC output address is not null or empty
            // 3) the CRC target range is not null or empty
            if (firstCrcOption == null || crcOutputAddressOpt == null || crcTargetRangeOpt == null)
            {
                return false;
            }

            // The address must be non-empty, and the target range list must have entries.
            if (firstCrcOption.getBooleanValue() && !VelratorToolUtilities.isStringNullOrEmpty(crcOutputAddressOpt.getStringValue())
                    && !VelratorToolUtilities.isStringListNullOrEmpty(crcTargetRangeOpt.getStringListValue()))
            {
                return true;
            }
            return false;
        }
        catch (BuildException e)
        {
            CCRLMBPluginUtils.logException("Error getting value of first CRC option", e);
            return false;
        }
    }
}
