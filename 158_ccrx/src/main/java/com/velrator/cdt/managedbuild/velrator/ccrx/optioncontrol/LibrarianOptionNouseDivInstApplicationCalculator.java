/*
 * Makes the librarian option for not using division instructions depend on the toolchain version
 * and generate mode. The option is visible when the version check against v1.02 returns 1. It is
 * enabled and placed on the command line only when generate mode is also available. isOptionValid
 * is public and repeats the version test from isOptionVisible, so changing the version means
 * editing both places.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * Applicability of the librarian option for not using division instructions
 *
 */
public class LibrarianOptionNouseDivInstApplicationCalculator implements IOptionApplicability {

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return isOptionValid(configuration, holder);
	}

	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		if ( VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v1.02") == 1) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return isOptionValid(configuration, holder);
	}

	public boolean isOptionValid(IBuildObject configuration, IHoldsOptions holder) {
		// The version test runs first, so generate mode is consulted only when the version check
		// passes.
		if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v1.02") == 1 &&
				CCRXApplicationCalculatorUtilities.isGenerateModeAvaiable(holder)) {
			return true;
		}
		return false;
	}
}
