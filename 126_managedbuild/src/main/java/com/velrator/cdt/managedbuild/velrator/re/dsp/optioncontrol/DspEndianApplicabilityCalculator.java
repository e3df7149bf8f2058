/*
 * Hides the endian option from the user but keeps it in the build: the option is always reported
 * as used on the command line, never visible and never enabled, regardless of the arguments.
 */
package com.velrator.cdt.managedbuild.velrator.re.dsp.optioncontrol;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * Hide the "Endian" option. We don't want the end user
 * to modify the endian scheme settings
 *
 */
public class DspEndianApplicabilityCalculator implements
		IOptionApplicability {

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		// Returning true keeps the option's command in the build even though it cannot be seen or
		// edited.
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
