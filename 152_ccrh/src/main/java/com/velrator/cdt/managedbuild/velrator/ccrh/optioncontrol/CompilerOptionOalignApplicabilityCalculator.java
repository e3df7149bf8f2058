/*
 * Decides whether the -Oalign compiler option is enabled and whether it goes on the command line.
 * The option counts only when the toolchain is at v2.03 or later, the optimization enum is Osize
 * or Ospeed, and none of the three stuff options (bss, data, const) is checked.
 * isOptionUsedInCommandLine just repeats isOptionEnabled, so the two results always agree.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class CompilerOptionOalignApplicabilityCalculator implements IOptionApplicability
{

    @Override
    public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option)
    {
        try
        {
            // All four option lookups run before the visibility check, so a BuildException from
            // any of them is logged and the method returns false.
            IOption compilerOptionOptimization = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.optimization");
            String optimizationVal = compilerOptionOptimization.getSelectedEnum();
            IOption stuffBssOpt = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.stuff.bss");
            IOption stuffDataOpt = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.stuff.data");
            IOption stuffConstOpt = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.stuff.const");
            // A single checked stuff option is enough to disable the option below.
            boolean stuffOptsIsChecked = stuffBssOpt.getBooleanValue() || stuffConstOpt.getBooleanValue() || stuffDataOpt.getBooleanValue(); 
            
            if (isOptionVisible(configuration, holder, option))
            {
                // equalsIgnoreCase returns false for a null selection, so an unset optimization
                // level disables the option and does not throw.
                if ("com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.optimization.Osize".equalsIgnoreCase(optimizationVal)
                    || "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.optimization.Ospeed".equalsIgnoreCase(optimizationVal)) 
                {
                    if (!stuffOptsIsChecked)
                    {
                        return true;
                    }
                }
            }
        }
        catch (BuildException e)
        {
            CCRHMBPluginUtils.logException("Error to check enable of -Oalign option", e);
        }
        
        // Reached for every unmet condition and after a caught exception.
        return false;
    }

    @Override
    public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option)
    {
        return isOptionEnabled(configuration, holder, option);
    }

    public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option)
    {
        // Only a result of exactly 1 shows the option; every other return value hides it.
        if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v2.03") == 1)
        {
            return true;
        }
        return false;
    }

}
