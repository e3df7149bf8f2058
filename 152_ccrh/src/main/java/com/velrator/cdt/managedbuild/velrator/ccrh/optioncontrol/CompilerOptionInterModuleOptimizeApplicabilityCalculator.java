/*
 * Keeps the global optimization option always visible, and decides both enablement and
 * command-line use with one shared check. The option loses effect only for a file-level resource
 * configuration whose configuration CCRHApplicationCalculatorUtilities.isLevel3SimBuild reports
 * true.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;

/**
 * Option applicability for compiler option "Perform global optimization"
 */
public class CompilerOptionInterModuleOptimizeApplicabilityCalculator implements IOptionApplicability {
	
	@Override
	public boolean isOptionUsedInCommandLine(
			IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return isOptionEffective(configuration);
	}

	@Override
	public boolean isOptionVisible(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		// Visibility never changes, so in the excluded case the option is shown disabled rather
		// than hidden.
		return true;
	}
	
	@Override
	public boolean isOptionEnabled(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		return isOptionEffective(configuration);
	}

	/**
	 * Shared by both enablement and command-line use, so the two always agree.
	 */
	private boolean isOptionEffective(IBuildObject fBuildObj)
	{
		// File level options are not effective in a level 3 simulator build
		if(fBuildObj instanceof IResourceConfiguration){
			IConfiguration config =  VelratorToolUtilities.getCurrentConfig(fBuildObj);
			if( CCRHApplicationCalculatorUtilities.isLevel3SimBuild(config) ){
				return false;
			}
		}
		return true;
	}
}
