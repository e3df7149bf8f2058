/*
 * Makes the librarian re-entrant option depend on the toolchain version and generate mode. The
 * option is visible when the version check against v2.03 returns 1. It is enabled and used on the
 * command line only when generate mode is also available, and both of these go through the same
 * private check.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * Applicability of the librarian re-entrant option
 *
 */
public class LibrarianOptionReentApplicationCalculator implements IOptionApplicability {

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return isOptionValid(configuration, holder);
	}

	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		if ( VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v2.03") == 1){
			return true;
		}
		return false;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return isOptionValid(configuration, holder);
	}

	private boolean isOptionValid(IBuildObject configuration, IHoldsOptions holder) {
		// Here generate mode is checked before the version. Both must hold, so the order changes
		// only which call runs first, not the result.
		if (CCRXApplicationCalculatorUtilities.isGenerateModeAvaiable(holder) &&
				VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v2.03") == 1) {
			return true;
		}
		return false;
	}
}
