/*
 * Makes the option's visibility depend on a DSP version check. Enabled and used-in-command-line
 * each require both the inherited answer and that visibility. So when the check fails, the option
 * is hidden, disabled and left off the command line.
 */
package com.velrator.cdt.managedbuild.velrator.core.valuehandler;

import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;

public class DspAssemblerOptionLabelApplicabilityCalculator extends DspAssemblerCommonApplicabilityCalculator {

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		if (super.isOptionEnabled(configuration, holder, option)
				&& isOptionVisible(configuration, holder, option)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		if (super.isOptionUsedInCommandLine(configuration, holder, option)
				&& isOptionVisible(configuration, holder, option)) {
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// Only a return value of exactly 1 makes the option visible; any other value hides it.
		if (VelratorToolUtilities.isIntegreatedDspVersionMatchOrLater("v1.04") == 1) {
			return true;
		} else {
			return false;
		}
	}
}
