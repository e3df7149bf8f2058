/*
 * Controls the MISRA-C 2012 rule option, which is never shown or enabled in the UI. It reaches the
 * command line only when four checks pass: the option's base id is the misra2012Rule id,
 * checkSourceByMisraC selects the misra2012 value, CCRLUtilities reports misra2012 visible, and
 * the toolchain version comparison against "v1.02" returns 1. The selection check finds
 * checkSourceByMisraC by id in the configuration.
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

public class CompilerOptionMisra2012ApplicabilityCalculator implements IOptionApplicability {

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// The id comparison ignores case, and any other option handled here stays off the command
		// line.
		if ("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2012Rule".equalsIgnoreCase(option.getBaseId()))//$NON-NLS-1$
		{
			// The three checks are joined with &&, so they stop at the first failure; the version
			// comparison runs only after the selection and visibility checks pass.
			if (this.checkMisra2012Selected(configuration) && CCRLUtilities.isMisraVisibleByVersion
					(configuration, "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.checkSourceByMisraC.misra2012")//$NON-NLS-1$
					&&		(VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v1.02") ==1)	)//$NON-NLS-1$
			{
				return true ;
			}
		}
		return false;
	}

	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// Hidden in the UI for every configuration; command-line use is the only thing this
		// calculator decides.
		return false;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return false;
	}
	
	/** 
	 * @param configuration
	 * @return check if misra2012 option is selected or not
	 */
	private boolean checkMisra2012Selected(IBuildObject configuration) {
		IOption checkSourceMisraCOption = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.checkSourceByMisraC");//$NON-NLS-1$
		try {
			// A missing option or a BuildException both give false, so the 2012 rule option is
			// left out.
			if (checkSourceMisraCOption != null) {
                if (checkSourceMisraCOption.getSelectedEnum().equals("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.checkSourceByMisraC.misra2012")) {//$NON-NLS-1$
                    return true ;
				}    
            }
		} catch (BuildException e) {
			CCRLMBPluginUtils.logException("", e);//$NON-NLS-1$
		}
		return false;
	}
}
