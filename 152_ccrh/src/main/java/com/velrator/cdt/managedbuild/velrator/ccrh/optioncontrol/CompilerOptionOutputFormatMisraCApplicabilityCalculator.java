/*
 * Controls the MISRA-C output format option. The option is enabled only when source checking by
 * MISRA-C is not "no" and the save-to-file mode is not "no". It is never put on the command line,
 * and it is visible for toolchain v1.03 or later. The check setting is read from the compiler tool
 * of the current configuration, while the save setting is read from the option holder itself.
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

public class CompilerOptionOutputFormatMisraCApplicabilityCalculator implements IOptionApplicability
{
    @Override
    public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option)
    {
        try
        {
            // The checking option is found on the base compiler tool, found by its superclass id,
            // so the result follows the configuration-wide compiler setting.
            IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
            ITool compiler  = VelratorToolUtilities.getToolBySuperClassId(currentConfig, "com.velrator.cdt.managedbuild.velrator.ccrh.base.compiler");
            
            IOption checkMisraCOpt = compiler.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.checkSourceByMisraC");
            // The save-to-file option comes from the holder passed in, not from the compiler tool
            // found above.
            IOption misraSaveFileOpt = VelratorToolUtilities.getOptionById(holder, "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.saveFileMisraC");
            
            // A null selection is not equal to either "no" id, so it counts as enabled.
            if (!"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.checkSourceByMisraC.no".equalsIgnoreCase(checkMisraCOpt.getSelectedEnum())
                && !"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.saveFileMisraC.no".equalsIgnoreCase(misraSaveFileOpt.getSelectedEnum()))
            {
                return true;
            }
        }
        catch (BuildException e)
        {
            CCRHMBPluginUtils.logException("Error checking enable for Output format option", e);
        }
        return false;
    }
    
    @Override
    public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option)
    {
        // The option never adds anything to the command line, whether or not it is enabled.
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
