/*
 * Keeps the preprocess option out of the property pages, where it is always hidden and disabled.
 * It still reaches the command line whenever the ouputPreprocessed boolean option is set in the
 * given configuration.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class CompilerOptionPreprocessApplicabilityCalculator implements IOptionApplicability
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
        try
        {
            // The controlling option is read from the configuration passed in, not from the
            // holder.
            IOption outputPreprocessed = VelratorToolUtilities.getOptionById(configuration,
                    "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.ouputPreprocessed");
            return outputPreprocessed.getBooleanValue();
        }
        catch (Exception e)
        {
            // Any exception while finding or reading the controlling option is logged, and the
            // option stays off the command line.
            CCRLMBPluginUtils.logException("", e);
        }
        return false;
    }

    public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) 
    {
        // Visibility and enablement never depend on the configuration; only command-line use does.
        return false;
    }

    @Override
    public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option)
    {
        return false;
    }
}
