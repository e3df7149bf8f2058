package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * This class is used for the following options:
 * <ul>
 * <li>-message
 * </ul>
 */
public class ConverterOptionMessageApplicabilityCalculator implements IOptionApplicability
{
    /**
     * The converter -message option reaches the command line only when it is not suppressed by
     * -no_message, no linker message option is checked, and a hex file is output.
     */
    @Override
    public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option)
    {
        try
        {
            IOption noMessageOpt = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.noMessage"); //$NON-NLS-1$
            // A missing option or value throws here; the exception is logged and the check falls
            // through to the linker and hex-file conditions below.
            String noMessageVal = noMessageOpt.getStringValue().trim();

            // check if the option "-no_message" is selected
            if (option.getBooleanValue() && !noMessageVal.isEmpty())
            {
                // When -message is on and -no_message has a non-empty value, -message is left off
                // the command line.
                return false;
            }
        }
        catch (Exception e)
        {
            CCRLMBPluginUtils.logException("", e); //$NON-NLS-1$
        }

        // return false if an option related to the message option in the linker option is specified or an object file is used
        if (!CCRLApplicationCalculatorUtilities.isMsgRelatedLinkerChecked(configuration) && CCRLApplicationCalculatorUtilities.isOutputHexFile(configuration))
        {
            return true;
        }
        return false;
    }

    @Override
    public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option)
    {
        return true;
    }

    /**
     * Enabled under the same linker and hex-file conditions as the command-line check, but without
     * the -no_message test.
     */
    @Override
    public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option)
    {
        // return false if an option related to the message option in the linker option is specified or an object file is used
        if (!CCRLApplicationCalculatorUtilities.isMsgRelatedLinkerChecked(configuration) && CCRLApplicationCalculatorUtilities.isOutputHexFile(configuration))
        {
            return true;
        }
        return false;
    }
}
