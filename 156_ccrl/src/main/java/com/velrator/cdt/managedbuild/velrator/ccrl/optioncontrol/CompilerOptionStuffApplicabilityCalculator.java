/*
 * Shows and enables the stuff option only when the toolchain check against "v1.10" returns 1. The
 * option never writes its own command-line text.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * @brief this class use to check the applicability of option stuff
 */
public class CompilerOptionStuffApplicabilityCalculator
		implements IOptionApplicability {
	/**
	 * @see org.eclipse.cdt.managedbuilder.core.IOptionApplicability#isOptionEnabled(org.eclipse.cdt.managedbuilder.core.IBuildObject,
	 *      org.eclipse.cdt.managedbuilder.core.IHoldsOptions,
	 *      org.eclipse.cdt.managedbuilder.core.IOption)
	 */
	@Override
	public boolean isOptionEnabled(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		// This uses the same version string as isOptionVisible. Changing only one of them would
		// let the option be enabled while hidden, or shown while disabled.
		if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(
				configuration, "v1.10") == 1) {
			return true;
		}
		return false;
	}

	/**
	 * @see org.eclipse.cdt.managedbuilder.core.IOptionApplicability#isOptionUsedInCommandLine(org.eclipse.cdt.managedbuilder.core.IBuildObject,
	 *      org.eclipse.cdt.managedbuilder.core.IHoldsOptions,
	 *      org.eclipse.cdt.managedbuilder.core.IOption)
	 */
	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		// The option contributes nothing by itself. The stuff command generator builds a combined
		// flag after asking each sub-option's calculator whether it is enabled.
		return false;
	}

	public boolean isOptionVisible(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		// This must stay in step with the check in isOptionEnabled.
		if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(
				configuration, "v1.10") == 1) {
			return true;
		}
		return false;
	}
}
