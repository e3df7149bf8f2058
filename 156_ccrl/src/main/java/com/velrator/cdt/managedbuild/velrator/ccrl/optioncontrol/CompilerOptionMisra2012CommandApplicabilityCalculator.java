/*
 * Decides whether the MISRA-C 2012 command text is placed on the command line; the option is never
 * visible or enabled. It reads the checkSourceByMisraC selection first, and the value "no" rules
 * the text out. Any other value goes to isMisra2012OptionValid. That method requires misra2012 to
 * be visible for the toolchain version and the enabled MISRA sub-option, fetched with true as its
 * flag, to have a non-blank value after trimming. Failures while reading the selection are logged
 * and give false.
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

public class CompilerOptionMisra2012CommandApplicabilityCalculator implements IOptionApplicability{

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option)
	{
		IOption misraDisplayOpt = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.checkSourceByMisraC");//$NON-NLS-1$
		try
		{
			String selectedEnum = misraDisplayOpt.getSelectedEnum();
			
			// Only "no" stops here; every other selection, including misra2004, still goes on to
			// the validity check.
			if(selectedEnum.equals("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.checkSourceByMisraC.no") )//$NON-NLS-1$
			{
				return false ;
			}
            
            else if(isMisra2012OptionValid(configuration))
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
     * @return true or false. verify if misra2012 option is valid on tool chain version which user selects
     */
    private boolean isMisra2012OptionValid(IBuildObject configuration)
    {
    	boolean isValid = false ;
    	// If the version check fails, neither sub-option lookup is made.
    	if (!CCRLUtilities.isMisraVisibleByVersion(configuration, "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.checkSourceByMisraC.misra2012"))//$NON-NLS-1$
    	{
    		isValid = false ;
    	}else
    	{
    		// Passing true here, where the 2004 classes pass false, is the only difference between
    		// this check and the 2004 one.
    		IOption misraSubOption = CCRLUtilities.getEnabledMisraSubOption(configuration, true);
            if (misraSubOption != null)
            {
                // Trimming makes a value of only spaces count as empty, e.g. " " becomes "" and
                // isValid stays false.
                String subOptionValue = CCRLUtilities.getEnabledMisraSubOptionValue(configuration, true).trim();
                if(!VelratorToolUtilities.isStringNullOrEmpty(subOptionValue))
                {
                	isValid = true;
                }
            }
    	}
    	return isValid;
    }

}
