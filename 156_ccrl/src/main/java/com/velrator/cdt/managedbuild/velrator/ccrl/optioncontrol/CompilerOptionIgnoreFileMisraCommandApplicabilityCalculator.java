/*
 * Acts as the applicability calculator for a hidden helper option. It is never enabled or visible,
 * and it is placed on the command line only when the ignoreFileMisra option is enabled and has a
 * non-empty merged value.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * It calculates the used command of ignore file misra option.
 *
 */
public class CompilerOptionIgnoreFileMisraCommandApplicabilityCalculator implements IOptionApplicability {

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// Returns false unconditionally, so the user cannot edit this option.
		return false;
	}

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// The decision is delegated to the main ignoreFileMisra option looked up from the same
		// build object.
		IOption mainOption = VelratorToolUtilities.getOptionById(
				configuration,
				"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.ignoreFileMisra");

		// The null check comes first, so a configuration without the main option never reaches its
		// calculator.
		if (mainOption != null
				&& mainOption.getApplicabilityCalculator().isOptionEnabled(configuration, holder, mainOption)) {
			IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
			// The main option's string-list values are merged with "," as the separator, using the
			// same call the command generator makes.
			String contentFunction = VelratorToolUtilities.mergeCommandForStringListOptions(currentConfig, mainOption, ",", true, true);
			// An empty merged list means there is nothing to pass, so the option is left off the
			// command line.
			if (contentFunction.isEmpty()) {
				return false;
			}
			return true;
		}
		return false;
	}

	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// Returns false unconditionally, which keeps the option out of the user interface.
		return false;
	}
}
