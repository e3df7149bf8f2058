/*
 * Decides whether the MISRA-C save-file option can be edited. It is always visible and never
 * written to the command line. It is enabled only when the check-source option in the same holder
 * is enabled by its own calculator and is set to anything other than its no value.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class CompilerOptionSaveFileMisraCApplicabilityCalculator implements IOptionApplicability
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
        IOption misraCOpt = VelratorToolUtilities.getOptionById(holder,
                "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.checkSourceByMisraC");
        
        // A holder without the check-source option disables this one.
        if(misraCOpt == null)
        {
            return false;
        }
        
        boolean isMisraCEnabled = misraCOpt.getApplicabilityCalculator().isOptionEnabled(configuration, holder,
                misraCOpt);
        
        // Starts false, so a BuildException while reading the selection leaves the option
        // disabled.
        boolean isCheckByMisraC = false;
        try
        {
            // Any selected id other than the no id, including a null selection, counts as
            // checking.
            isCheckByMisraC = !"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.checkSourceByMisraC.no".equals(
                    misraCOpt.getSelectedEnum());
        }
        catch (BuildException e)
        {
            CCRLMBPluginUtils.logException("", e);
        }
        
        if (isMisraCEnabled && isCheckByMisraC)
            return true;
        else
            return false;
    }

}
