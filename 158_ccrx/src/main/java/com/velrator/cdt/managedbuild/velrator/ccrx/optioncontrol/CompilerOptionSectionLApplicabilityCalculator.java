/*
 * Makes an option visible and enabled only when the toolchain version comparison against v1.01.00
 * returns exactly 1. The calculator never reports the option as used on the command line.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class CompilerOptionSectionLApplicabilityCalculator implements IOptionApplicability{
	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		// Returns false whatever the version, so only isOptionVisible and isOptionEnabled depend
		// on the toolchain.
		return false;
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
	
	private boolean isOptionAvailable(IBuildObject configuration){
		// Any comparison result other than 1 hides and disables the option together.
		if(VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v1.01.00") == 1){
			return true;
		}else{
			return false;
		}
	}
}
