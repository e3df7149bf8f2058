package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * Class to  show/hide option "Configure the sections to be output in the Section Output File"
 * depend on:
 * + Toolchain version must match or later v1.01
 * + build type is managed build
 */
public class LibrarianOptionSectionLApplicabilityCalculator implements IOptionApplicability {
	/**
	 * This function is used where the option command should be generated.
	 * We will always return false because we don't want this option command to be generated with ordinary way
	 */
	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// Always false, so the framework never emits this option by itself; any command for it has
		// to come from elsewhere.
		return false;
	}

	/**
	 * Control visibility of option
	 */
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// Visibility depends only on the toolchain version; the managed-build check is applied to
		// enabling, so on v1.01 or later the option can be shown but disabled.
		if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v1.01") == 1) {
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
		// Enabled only when both the version check and the generate-mode check pass.
		return isOptionValid(configuration, holder);
	}

	/**
	 * Check all condition of option
	 * @param configuration
	 * @param holder
	 * @return
	 */
	private boolean isOptionValid(IBuildObject configuration, IHoldsOptions holder) {
		//Return true if
		// + Curent toolchain must match or later v1.01 
		// + Build type is managed build
		if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v1.01") == 1
				&& CCRXApplicationCalculatorUtilities.isGenerateModeAvaiable(holder)) {
			return true;
		} else {
			return false;
		}
	}
}
