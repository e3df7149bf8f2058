/*
 * All three answers come from one toolchain comparison against v3.04. Only a result of 1 makes the
 * option visible, used on the command line and enabled.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.common;

import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * Option applicability calculator for type-size
 */
public class BaseOptionTypeSizeAccessToVolatileApplicabilityCalculator implements IOptionApplicability {

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return isOptionVisible(configuration, holder, option);
	}

	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// Any result other than 1 hides the option and also keeps it out of the command line,
		// because the other two methods return this one's answer.
		if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v3.04") == 1)
			return true;
		else
			return false;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return isOptionVisible(configuration, holder, option);
	}
}
