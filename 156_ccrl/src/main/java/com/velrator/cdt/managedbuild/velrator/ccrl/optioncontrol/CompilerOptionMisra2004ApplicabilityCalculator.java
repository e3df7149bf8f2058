/*
 * Controls the MISRA-C 2004 rule option, which is never shown or enabled in the UI. It reaches the
 * command line only when all three checks pass: the option's base id is the misra2004Rule id, the
 * checkSourceByMisraC option selects the misra2004 value, and CCRLUtilities reports misra2004
 * visible for the configuration. The selection check finds checkSourceByMisraC by id in the
 * configuration.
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

public class CompilerOptionMisra2004ApplicabilityCalculator implements IOptionApplicability{

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// The id comparison ignores case, so any other option handled by this calculator is kept
		// off the command line.
		if ( "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2004Rule".equalsIgnoreCase(option.getBaseId()))//$NON-NLS-1$
		{
			// The selection test runs first, so the version-visibility check is consulted only
			// when misra2004 is the selected value.
			if( this.checkMisra2004Selected(configuration) && 
					CCRLUtilities.isMisraVisibleByVersion
					(configuration, "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.checkSourceByMisraC.misra2004"))//$NON-NLS-1$
			{
				return true ;
			}
		}
		return false;
	}

	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// Hidden in the UI for every configuration; its command-line use is decided only by
		// isOptionUsedInCommandLine.
		return false;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return false;
	}
	
	/** 
	 * @param configuration
	 * @return check if misra2004 option is selected or not
	 */
	private boolean checkMisra2004Selected(IBuildObject configuration) {
		IOption checkSourceMisraCOption = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.checkSourceByMisraC");//$NON-NLS-1$
		try {
			// A missing option and a BuildException both end in false, which keeps the rule option
			// off the command line.
			if (checkSourceMisraCOption != null) {
                if (checkSourceMisraCOption.getSelectedEnum().equals("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.checkSourceByMisraC.misra2004")) {//$NON-NLS-1$
                    return true ;
				}    
            }
		} catch (BuildException e) {
			CCRLMBPluginUtils.logException("", e);//$NON-NLS-1$
		}
		return false;
	}

}
