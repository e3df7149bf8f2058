/*
 * Decides when the converter's linker-message-settings switch is editable and when it reaches the
 * command line. The option is always visible. It is editable only while isOutputHexFile reports
 * true for the configuration, and it is emitted only when that holds and the switch itself is
 * checked.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class ConverterOptionMsgRelatedLinkerApplicabilityCalculator
    implements IOptionApplicability
{
    @Override
    public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option)
    {
        try
        {
            // getBooleanValue can throw a BuildException, which the catch below logs instead of
            // letting it escape to the caller.
            if (CCRLApplicationCalculatorUtilities.isOutputHexFile(configuration) && option.getBooleanValue())
            {
                return true;
            }
            return false;
        }
        catch (Exception e)
        {
            CCRLMBPluginUtils.logException("", e); //$NON-NLS-1$
        }

        // Reached only after an exception, so a failed read of the option leaves it off the
        // command line.
        return false;
    }

    @Override
    public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option)
    {
        return true;
    }

    @Override
    public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option)
    {
        // Unlike isOptionUsedInCommandLine, enabling does not depend on the switch's own value, so
        // the user can still tick it whenever hex output is on.
        return CCRLApplicationCalculatorUtilities.isOutputHexFile(configuration);
    }
}
