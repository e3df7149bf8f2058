/*
 * Ties the librarian instruction alignment option to the toolchain version and generate mode. The
 * option is visible when the version check against v1.01 returns 1. It is enabled and placed on
 * the command line only when generate mode is also available. Enablement and command-line use
 * share one check, so they always agree.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * Applicability of the librarian instruction alignment option
 *
 */
public class LibrarianOptionInstalignApplicationCalculator implements IOptionApplicability {

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return isOptionValid(configuration, holder);
	}

	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// Visibility depends on the version alone, so the option stays shown but disabled when
		// generate mode is unavailable.
		return checkToolChainVersion(configuration);
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return isOptionValid(configuration, holder);
	}

	private boolean isOptionValid(IBuildObject configuration, IHoldsOptions holder) {
		if (checkToolChainVersion(configuration) && CCRXApplicationCalculatorUtilities.isGenerateModeAvaiable(holder)) {
			return true;
		}
		return false;
	}

	private boolean checkToolChainVersion(IBuildObject configuration) {
		// Only a result of exactly 1 counts; any other return value fails the check.
		if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v1.01") == 1) {
			return true;
		}
		return false;
	}
}
