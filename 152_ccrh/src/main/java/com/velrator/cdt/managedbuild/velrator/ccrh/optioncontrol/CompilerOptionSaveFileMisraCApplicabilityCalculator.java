/*
 * Controls the MISRA-C save-to-file option. It is enabled whenever source checking by MISRA-C on
 * the base compiler tool is set to anything other than "no", it is visible for toolchain v1.03 or
 * later, and it never reaches the command line. The output format calculator also reads this
 * option's value as one of its own enabling conditions.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.ITool;

public class CompilerOptionSaveFileMisraCApplicabilityCalculator implements IOptionApplicability
{
    @Override
    public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option)
    {
        try
        {
            // The check setting is read from the base compiler tool of the current configuration,
            // not from the holder passed in.
            IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
            ITool compiler  = VelratorToolUtilities.getToolBySuperClassId(currentConfig, "com.velrator.cdt.managedbuild.velrator.ccrh.base.compiler");
            
            IOption checkMisraCOpt = compiler.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.checkSourceByMisraC");

            // A null selected enum does not equal the "no" id, so it enables the option.
            if (!"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.checkSourceByMisraC.no".equalsIgnoreCase(checkMisraCOpt.getSelectedEnum()))
            {
                return true;
            }
        }
        catch (BuildException e)
        {
            CCRHMBPluginUtils.logException("Error checking enable for save to file option", e);
        }
        // Also returned after a BuildException, which is logged first.
        return false;
    }

    @Override
    public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option)
    {
        // The option is never emitted, even when it is enabled.
        return false;
    }
    
    public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option)
    {
        if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v1.03") == 1)
        {
            return true;
        }
        return false;
    }
}
