/*
 * Controls the assembler Goptimize option. Visibility, enablement and command-line use all follow
 * one test: the toolchain version check against v2.01 must return 1. So the option is shown and
 * passed on together, or not at all.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * Shows the assembler Goptimize option for toolchain v2.01 or later
 * <br/>
 */
public class AssemblerOptionGoptimizeApplicabilityCalculator implements IOptionApplicability {

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return isOptionVisible(configuration, holder, option);
	}

	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		boolean ret = false;
		// Any other comparison result hides the option.
		if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v2.01") == 1) {
			ret = true;
		}
		return ret;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return isOptionVisible(configuration, holder, option);
	}
}
