/*
 * Enables and emits a converter option only while the -Space option on the same holder is enabled
 * according to checkOptionIsEnable and its selected enum is the specification id, compared without
 * regard to case. The option is always visible. Both isOptionEnabled and isOptionUsedInCommandLine
 * go through isOptionAvailable. A BuildException from reading the selection is logged and yields
 * false.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * Applicability calculator for converter options that are available when the -Space option
 * is enabled and set to specification.
 */
public class ConverterOptionSpaceValueApplicabilityCalculator implements IOptionApplicability
{

    @Override
    public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option)
    {
        return isOptionAvailable(configuration, holder);
    }

    @Override
    public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option)
    {
        return true;
    }

    @Override
    public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option)
    {
        return isOptionAvailable(configuration, holder);
    }

    private boolean isOptionAvailable(IBuildObject configuration, IHoldsOptions holder)
    {
        // -Space is looked up on the holder rather than the configuration, so it is found only
        // when it sits on the same tool as the option being evaluated.
        IOption spaceOpt = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.space"); //$NON-NLS-1$
        try
        {
            // available if the -Space option is enabled and set to specification
            String spaceValue = spaceOpt.getSelectedEnum();
            // Both parts must hold: a -Space option set to specification but disabled still leaves
            // this option unavailable.
            if (CCRLApplicationCalculatorUtilities.checkOptionIsEnable(configuration, holder, spaceOpt)
                    && "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.space.specification".equalsIgnoreCase(spaceValue)) //$NON-NLS-1$
            {
                return true;
            }
        }
        catch (BuildException e)
        {
            // The failing option is named in the log message, and control falls through to return
            // false.
            CCRLMBPluginUtils.logException("Error getting value of " + spaceOpt + " option", e);
        }

        return false;
    }
}
