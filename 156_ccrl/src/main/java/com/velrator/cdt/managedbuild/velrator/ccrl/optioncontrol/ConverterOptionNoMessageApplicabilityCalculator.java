/*
 * Controls the converter's no-message option. The option is always visible. It is enabled and
 * emitted only when the converter's -message option is checked, isMsgRelatedLinkerChecked is false
 * and isOutputHexFile is true. isOptionEnabled and isOptionUsedInCommandLine both delegate to
 * isOptionAvailable, so the option is never emitted while disabled.
 */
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
 * <li>-no_message
 * </ul>
 */
public class ConverterOptionNoMessageApplicabilityCalculator implements IOptionApplicability
{
    @Override
    public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option)
    {
        try
        {
            // isOptionAvailable already catches its own exceptions, so this handler only sees what
            // escapes it and maps that to false.
            return isOptionAvailable(configuration);
        }
        catch (Exception e)
        {
            CCRLMBPluginUtils.logException("", e); //$NON-NLS-1$
            return false;
        }
    }

    @Override
    public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option)
    {
        return true;
    }

    @Override
    public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option)
    {
        return isOptionAvailable(configuration);
    }

    private boolean isOptionAvailable(IBuildObject configuration)
    {
        try
        {
            // The converter's -message switch is looked up from the configuration, so no-message
            // can only apply while -message is checked.
            IOption messageOpt = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.message"); //$NON-NLS-1$

            // available if -message is selected, no option related to the message option in the linker option is specified and a hex file is output
            if (messageOpt.getBooleanValue() && !CCRLApplicationCalculatorUtilities.isMsgRelatedLinkerChecked(configuration)
                    && CCRLApplicationCalculatorUtilities.isOutputHexFile(configuration))
            {
                return true;
            }
        }
        catch (Exception e)
        {
            CCRLMBPluginUtils.logException("", e); //$NON-NLS-1$
        }

        // Reached when any of the three conditions fails, or after a lookup or value read throws
        // and has been logged; both cases mean unavailable.
        return false;
    }
}
