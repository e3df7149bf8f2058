/*
 * Controls an option by toolchain version and generate-mode availability. The option is visible
 * only when compareToolchainVersionMatchOrLater returns 0 for "v2.00". Enabling it and placing it
 * on the command line share isOptionValid, which also requires generate mode to be available on
 * the holder. The option therefore can't be enabled in any case where it is hidden.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.common;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class BaseOptionGenerateModeAndVersionLessThanV2ApplicationCalculator implements IOptionApplicability {

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {

		return isOptionValid(configuration, holder);
	}

	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// The check is for a result of exactly 0 from the comparison against "v2.00"; any other
		// result hides the option.
		if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v2.00") == 0) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return isOptionValid(configuration, holder);
	}

	/**
	 * Both conditions must hold. If the version check gives 0 but generate mode is unavailable,
	 * the option is visible but disabled and is left off the command line.
	 */
	private boolean isOptionValid(IBuildObject configuration, IHoldsOptions holder) {
		if (CCRXApplicationCalculatorUtilities.isGenerateModeAvaiable(holder)
				&& VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v2.00") == 0) {
			return true;
		}
		return false;
	}
}
