/*
 * Ties the pass-source option to the prn and asm path options. It is always visible. It is
 * enabled, and written to the command line, only while at least one of those two boolean options
 * is set in the given configuration.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class CompilerOptionPassSourceApplicabilityCalculator implements IOptionApplicability
{
    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.cdt.managedbuilder.core.IOptionApplicability#isOptionUsedInCommandLine(org.eclipse
     * .cdt.managedbuilder.core.IBuildObject, org.eclipse.cdt.managedbuilder.core.IHoldsOptions,
     * org.eclipse.cdt.managedbuilder.core.IOption)
     */
    @Override
    public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option)
    {
        return isOptionAvailable(configuration);
    }

    public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) 
    {
        return true;
    }

    @Override
    public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option)
    {
        return isOptionAvailable(configuration);
    }
    
    /**
     * Shared by isOptionUsedInCommandLine and isOptionEnabled, so the two answers always agree.
     */
    private boolean isOptionAvailable(IBuildObject configuration)
    {
        // Defaults to false, so any exception while reading either value is logged and leaves the
        // option off.
        boolean result = false;
        IOption prnPathOpt = VelratorToolUtilities.getOptionById(configuration,
                "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.prnPath");
        IOption asmPathOpt = VelratorToolUtilities.getOptionById(configuration,
                "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.asmPath");
        try
        {
            boolean prnValue = prnPathOpt.getBooleanValue();
            boolean asmValue = asmPathOpt.getBooleanValue();
            // Example: prn off and asm on gives true; both off gives false.
            result = prnValue || asmValue;
        }
        catch (Exception e)
        {
            CCRLMBPluginUtils.logException("", e);
        }
        return result;
    }
}
