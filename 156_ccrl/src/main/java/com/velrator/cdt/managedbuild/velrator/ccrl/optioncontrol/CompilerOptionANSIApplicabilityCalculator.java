/*
 * Shows the option, enables it and passes it to the compiler only when
 * compareToolchainVersionMatchOrEarlier returns 1 for v1.05. isOptionUsedInCommandLine and
 * isOptionEnabled both delegate to isOptionVisible, so the three answers always agree.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class CompilerOptionANSIApplicabilityCalculator implements IOptionApplicability {

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return isOptionVisible(configuration, holder, option);
	}

	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// Any other result from the comparison hides the option, which also disables it and keeps
		// it off the command line.
		if (VelratorToolUtilities.compareToolchainVersionMatchOrEarlier(configuration, "v1.05") == 1)
			return true;
		return false;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return isOptionVisible(configuration, holder, option);
	}

}
