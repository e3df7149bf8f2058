/*
 * Makes an option visible only when the toolchain comparison against v1.01 returns 1. Use on the
 * command line and the enabled state also need the current configuration to allow the subcommand
 * and output file type.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.common;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * Option applicability calculator for output option .
 */
public class BaseOptionSubCommandOutputAndToolchainApplicationCalculator implements IOptionApplicability {

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return isOptionValid(configuration);
	}

	/**
	 * Visible when the toolchain version is v1.01 or later.
	 */
	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return isToolchainValid(configuration);
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return isOptionValid(configuration);
	}

	private boolean isOptionValid(IBuildObject configuration) {
		IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
		// The conditional yields true only when the configuration check and the toolchain check
		// both pass, which is the same as joining them with a logical and.
		return (!CCRXApplicationCalculatorUtilities.isSubCommandAndOutputFileTypeAvailable(currentConfig)
				|| !isToolchainValid(configuration)) ? false : true;
	}

	private boolean isToolchainValid(IBuildObject configuration) {
		// Only a comparison result of exactly 1 counts as a match; any other return value hides
		// the option.
		return VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v1.01") == 1 ? true : false;
	}
}
