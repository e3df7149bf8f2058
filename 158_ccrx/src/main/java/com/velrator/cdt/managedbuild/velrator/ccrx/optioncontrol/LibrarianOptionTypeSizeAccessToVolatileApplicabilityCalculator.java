package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * Class to  show/hide option "C type size to Access to the Volatile variable"
 * depend on:
 * + Toolchain version must match or later v3.04
 * + build type is managed build
 */
public class LibrarianOptionTypeSizeAccessToVolatileApplicabilityCalculator implements IOptionApplicability {
	/**
	 * This function is used where the option command should be generated.
	 * The command is generated only when the option is enabled
	 */
	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// The command is emitted only when the option is both visible (v3.04 or later) and
		// generate mode is available.
		return isOptionEnabled(configuration, holder, option);
	}

	/**
	 * Control visibility of option
	 */
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v3.04") == 1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Control enable/disable of option
	 */
	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		//Return true if
		// + Curent toolchain version must match or later v3.04
		// + Build type is managed build
		if (isOptionVisible(configuration, holder, option)
				&& CCRXApplicationCalculatorUtilities.isGenerateModeAvaiable(holder)) {
			return true;
		} else {
			return false;
		}
	}
}
