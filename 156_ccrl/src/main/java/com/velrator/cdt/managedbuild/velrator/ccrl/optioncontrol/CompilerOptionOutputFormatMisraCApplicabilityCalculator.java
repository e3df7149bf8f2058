/*
 * Decides whether the MISRA-C output-format option can be edited. It is always shown and never
 * written to the command line. It is enabled only when the save-file option in the same holder is
 * itself enabled and is set to something other than its no value.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class CompilerOptionOutputFormatMisraCApplicabilityCalculator implements IOptionApplicability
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
        return false;
    }

    public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) 
    {
        return true;
    }

    @Override
    public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option)
    {
        IOption misraSaveFileOpt = VelratorToolUtilities.getOptionById(holder,
                "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.saveFileMisraC");
        
        // A holder without the save-file option disables this one.
        if(misraSaveFileOpt == null)
        {
            return false;
        }
        
        // Delegates to whatever applicability calculator the save-file option carries, so this
        // option's state follows that option's own conditions.
        boolean isMisraSaveFileEnabled = misraSaveFileOpt.getApplicabilityCalculator().isOptionEnabled(configuration,
                holder, misraSaveFileOpt);
        
        // Starts true, so a BuildException while reading the selection leaves the option disabled.
        boolean isNoSaveFile = true;
        try
        {
            isNoSaveFile = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.saveFileMisraC.no".equals(
                    misraSaveFileOpt.getSelectedEnum());
        }
        catch (BuildException e)
        {
            CCRLMBPluginUtils.logException("", e);
        }
        
        // Example: save-file enabled with any selection but the no id gives true; the no id, or a
        // disabled save-file option, gives false.
        if (isMisraSaveFileEnabled && !isNoSaveFile)
            return true;
        else
            return false;
    }

}
