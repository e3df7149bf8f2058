/*
 * Controls the linker relocation-attribute show option. It is shown only when the toolchain
 * version comparison against v2.07.00 returns 1. It is enabled when the shared show check passes,
 * that comparison returns 1 again, and the linker output form is absolute. It never adds its own
 * argument.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class LinkerOptionShowRelAttributeApplicationCalculator implements IOptionApplicability {

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		//option will be processed by LinkerOptionShowCommandGenerator
		return false;
	}

	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// Any result other than 1 from the comparison hides the option.
		if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v2.07.00") == 1) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
		// The checks short-circuit in order, so the version comparison and the absolute-form check
		// run only after the show check passes.
		if (CCRXApplicationCalculatorUtilities.isOptionShowValid(currentConfig)
			&& (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v2.07.00") == 1)
			&& CCRXApplicationCalculatorUtilities.isFormOptAbsolute(currentConfig)) {
			return true;
		}
		return false;
	}
}
