/*
 * Makes the option's visibility, enablement and command-line use all follow the toolchain version.
 * Each returns true only when the check against v1.07 (match or later) returns exactly 1.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * Calculator is responsible for showing or hiding the
 * "-change_message=error" gui option.
 */
public class CompilerOptionChangeMsgErrorApplicabilityCalculator implements IOptionApplicability {

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return isOptionVisible(configuration, holder, option);
	}

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return isOptionVisible(configuration, holder, option);
	}
	
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// Any result other than exactly 1 hides the option and also drops it from the command
		// line.
		if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v1.07") == 1) {
			return true;
		}
		return false;
	}
}
