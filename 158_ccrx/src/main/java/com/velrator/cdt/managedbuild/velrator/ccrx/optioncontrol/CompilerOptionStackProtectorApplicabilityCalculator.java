/*
 * Ties the option's command-line use, visibility and enabled state to one test. The toolchain
 * version comparison against v2.04.00 must return exactly 1, so all three answers are always
 * equal.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class CompilerOptionStackProtectorApplicabilityCalculator implements IOptionApplicability{
	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		return isOptionAvailable(configuration);
	}

	public boolean isOptionVisible(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		return isOptionAvailable(configuration);
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		return isOptionAvailable(configuration);
	}
	
	/**
	 * Any other comparison result hides the option, disables it and keeps it off the command line,
	 * all together.
	 */
	private boolean isOptionAvailable(IBuildObject configuration){
		if(VelratorToolUtilities.compareToolchainVersionMatchOrLater(
				configuration, "v2.04.00") == 1){
			return true;
		}else{
			return false;
		}
	}
}
