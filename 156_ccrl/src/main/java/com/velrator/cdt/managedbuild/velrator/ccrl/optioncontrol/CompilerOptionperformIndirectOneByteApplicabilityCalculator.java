/*
 * Gates the perform_indirect_oneByte option on a single version check kept in isOptionVisible.
 * Command-line use and enabled state both delegate to it, so the option is emitted exactly when it
 * is shown and enabled.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * @brief This class use for calculator applicability for option perform_indirect_oneByte
 */

public class CompilerOptionperformIndirectOneByteApplicabilityCalculator
		implements IOptionApplicability {

	/**
	 * @see org.eclipse.cdt.managedbuilder.core.IOptionApplicability#isOptionUsedInCommandLine(org.eclipse.cdt.managedbuilder.core.IBuildObject,
	 *      org.eclipse.cdt.managedbuilder.core.IHoldsOptions,
	 *      org.eclipse.cdt.managedbuilder.core.IOption)
	 */
	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder,
			IOption option) {
		// Delegating keeps the flag off the command line whenever the option is hidden.
		return isOptionVisible(configuration, holder, option);
	}

	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder,
			IOption option) {
		// The result is true only when compareToolchainVersionMatchOrLater returns 1 for "v1.06".
		// Any other return value hides, disables and omits the option.
		if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v1.06") == 1) {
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
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder,
			IOption option) {
		return isOptionVisible(configuration, holder, option);
	}
}
