/*
 * Keeps the section name option out of the GUI but on the command line: every call reports the
 * option as used, but never visible or enabled, whatever arguments are passed.
 */
package com.velrator.cdt.managedbuild.velrator.re.dsp.optioncontrol;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * Right now it is not possible to select the section name via GUI
 *
 */

public class ConverterSectionNameApplicabilityCalculator implements IOptionApplicability {


	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		// Returning true keeps the option's generated command in the build even though the user
		// cannot see or edit it.
		return true;
	}

	@Override
	public boolean isOptionVisible(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		return false;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		return false;
	}

}
