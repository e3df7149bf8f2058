/*
 * Controls the linker struct-show option. It is shown only when the toolchain version comparison
 * against v2.05 returns 1. It is enabled when the output form is absolute, the shared show check
 * passes and that comparison returns 1 again. It never adds its own argument.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class LinkerOptionShowStructApplicabilityCalculator implements IOptionApplicability {

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		//option will be proccessed by LinkerOptionShowCommandGenerator
		return false;
	}

	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// Any comparison result other than 1 hides the option.
		if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v2.05") == 1) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);

		// The absolute-form check runs first, and the show check and version comparison are
		// evaluated only if it passes.
		if (CCRXApplicationCalculatorUtilities.isFormOptAbsolute(currentConfig)
				&& CCRXApplicationCalculatorUtilities.isOptionShowValid(currentConfig)
				&& (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v2.05") == 1)) {
			return true;
		}
		return false;
	}
}
