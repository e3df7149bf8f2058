/*
 * Decides whether the MISRA-C 2004 command text goes on the command line; the option is never
 * visible or enabled. It first reads the checkSourceByMisraC selection, and the value "no" rules
 * the text out. Otherwise isMisra2004OptionValid needs two things: misra2004 must be visible for
 * this toolchain version, and the enabled MISRA sub-option, fetched with false as its flag, must
 * have a non-blank value after trimming. Failures while reading the selection are logged and give
 * false.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class CompilerOptionMisra2004CommandApplicabilityCalculator implements IOptionApplicability {

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option)
	{
		IOption misraDisplayOpt = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.checkSourceByMisraC");//$NON-NLS-1$
		try
		{
			String selectedEnum = misraDisplayOpt.getSelectedEnum();
			
			// Only "no" stops here; every other selection, including misra2012, goes on to the
			// validity check.
			if(selectedEnum.equals("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.checkSourceByMisraC.no") )//$NON-NLS-1$
			{
				return false ;
			}
            
            else if(isMisra2004OptionValid(configuration))
            {
            	return true ;
            }
            
		}  
		catch(BuildException e)  
		{  
		 	CCRLMBPluginUtils.logException("", e);
		 	// A BuildException from reading the selection is logged and reported as not used.
		 	return false ;
		}
        return false ; 
	}
	

    @Override
    public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option)
    {
        return false;
    }
    
    @Override
    public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option)
    {
        // not applicable
        return false;
    }
    
    /**
     * @param configuration
     * @return true or false. verify if misra2004 option is valid on tool chain version which user selects
     */
    private boolean isMisra2004OptionValid(IBuildObject configuration)
    {
    	boolean isValid = false ;
    	// If the version check fails, the sub-option lookups are skipped entirely.
    	if (!CCRLUtilities.isMisraVisibleByVersion(configuration, "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.checkSourceByMisraC.misra2004"))//$NON-NLS-1$
    	{
    		isValid = false ;
    	}else
    	{
    		// The false flag matches the one CompilerOptionMisra2004CommandGenerator passes, so
    		// both judge the same sub-option; the 2012 classes pass true.
    		IOption misraSubOption = CCRLUtilities.getEnabledMisraSubOption(configuration, false);
            if (misraSubOption != null)
            {
                // Trimming makes a value of only spaces count as empty, e.g. "  " becomes "" and
                // isValid stays false.
                String subOptionValue = CCRLUtilities.getEnabledMisraSubOptionValue(configuration, false).trim();
                if(!VelratorToolUtilities.isStringNullOrEmpty(subOptionValue))
                {
                	isValid = true;
                }
            }
    	}
    	return isValid;
    }
}
