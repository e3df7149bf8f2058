/*
 * Gates the compiler's -Library option on the toolchain version. Enabling, visibility and
 * command-line use all reduce to the same v2.00 check.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * Application rules class for option -Library
 *
 */
public class CompilerOptionLibraryApplicabilityCalculator implements IOptionApplicability {


	@Override
	public boolean isOptionEnabled(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		// Enabled state follows visibility, so the option can only be edited where it is shown.
		return isOptionVisible(configuration, holder, option);
	}


	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		return isOptionVisible(configuration, holder, option);
	}


	public boolean isOptionVisible(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		// visible only for toolchain v2.00 or later
		if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v2.00") == 1) {
			// Only a comparison result of exactly 1 counts as v2.00 or later; every other result
			// hides the option.
			return true;
		}
		return false;
	}

}
