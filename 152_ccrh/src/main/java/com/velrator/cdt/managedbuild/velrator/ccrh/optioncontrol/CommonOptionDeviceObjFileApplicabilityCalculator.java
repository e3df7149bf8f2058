/*
 * Ties the option's visibility, enablement and command-line use to the toolchain version. All
 * three return true only when the check against v1.09 (match or earlier) returns exactly 1. Any
 * other result hides the option, disables it and drops it from the command line together.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * Class calculates the enablement condition of the device object file option,
 * which is available up to toolchain version v1.09.
 */
public class CommonOptionDeviceObjFileApplicabilityCalculator implements IOptionApplicability {

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return isOptionVisible(configuration, holder, option);
	}

	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// Only an exact 1 counts; every other return value of the comparison maps to false.
		if (VelratorToolUtilities.compareToolchainVersionMatchOrEarlier(configuration, "v1.09") == 1) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return isOptionVisible(configuration, holder, option);
	}
}
