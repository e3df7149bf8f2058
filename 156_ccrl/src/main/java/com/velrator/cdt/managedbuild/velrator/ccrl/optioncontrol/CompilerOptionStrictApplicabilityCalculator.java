/*
 * Ties all three applicability answers for the strict option to one version check, held in
 * isOptionVisible. Because the other two methods delegate to it, the option is written to the
 * command line exactly when it is shown and enabled.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * @brief This class use for calculator applicability for option strict
 */

public class CompilerOptionStrictApplicabilityCalculator
		implements IOptionApplicability {

	/**
	 * @see org.eclipse.cdt.managedbuilder.core.IOptionApplicability#isOptionUsedInCommandLine(org.eclipse.cdt.managedbuilder.core.IBuildObject,
	 *      org.eclipse.cdt.managedbuilder.core.IHoldsOptions,
	 *      org.eclipse.cdt.managedbuilder.core.IOption)
	 */
	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		// Delegating means a toolchain whose version check fails neither shows nor emits the flag.
		return isOptionVisible(configuration, holder, option);
	}

	public boolean isOptionVisible(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		// The result is true only when compareToolchainVersionMatchOrLater returns 1 for "v1.06".
		// Any other return value hides the option.
		if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(
				configuration, "v1.06") == 1) {
			return true;
		}
		return false;
	}

	/**
	 * @see org.eclipse.cdt.managedbuilder.core.IOptionApplicability#isOptionEnabled(org.eclipse.cdt.managedbuilder.core.IBuildObject,
	 *      org.eclipse.cdt.managedbuilder.core.IHoldsOptions,
	 *      org.eclipse.cdt.managedbuilder.core.IOption)
	 */
	@Override
	public boolean isOptionEnabled(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		return isOptionVisible(configuration, holder, option);
	}
}
