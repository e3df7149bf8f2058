/*
 * Makes the new control flow integrity option appear, be editable and reach the command line only
 * for toolchains at v1.06.00 or later. All three answers come from the same version check.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * Enable this option if toolchain version is >= v1.06.00
 */
public class CompilerOptionNewControlFlowIntegrityApplicabilityCalculator implements IOptionApplicability {

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return this.isOptionVisible(configuration, holder, option);
	}

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return this.isOptionVisible(configuration, holder, option);
	}

	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// Only a result of exactly 1 counts as a match; any other result from the comparison hides
		// the option.
		if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v1.06.00") == 1) {
			return true;
		}
		return false;
	}

}
