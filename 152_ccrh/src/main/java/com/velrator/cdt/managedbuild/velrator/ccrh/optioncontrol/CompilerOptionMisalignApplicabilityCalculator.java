/*
 * Gates the compiler's -Misalign option on the toolchain version. Visibility is one v2.04 check,
 * and enabling and command-line use both reuse it.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * Determines the usability and validity of -Misalign compiler option
 *
 */
public class CompilerOptionMisalignApplicabilityCalculator implements IOptionApplicability {

	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// visible only for toolchain v2.04 or later
		if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v2.04") == 1) {
			// Only a comparison result of exactly 1 counts as v2.04 or later.
			return true;
		}
		return false;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// Both overrides delegate here, so UI state and command-line use cannot disagree.
		return isOptionVisible(configuration, holder, option);
	}

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return isOptionVisible(configuration, holder, option);
	}
}
