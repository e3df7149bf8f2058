/*
 * Enables, shows and emits the option only for toolchain v2.00 or later. Both interface methods
 * delegate to isOptionVisible, so the version is the only condition.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class CompilerOptionRelaxedMathApplicabilityCalculator implements IOptionApplicability
{
    @Override
    public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option)
    {
        return isOptionVisible(configuration, holder, option);
    }

    @Override
    public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option)
    {
        return isOptionVisible(configuration, holder, option);
    }
    
    /**
     * Only a comparison result of exactly 1 counts as a supported toolchain.
     */
    public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option)
    {
        if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v2.00") == 1)
        {
            return true;
        }
        return false;
    }
}
