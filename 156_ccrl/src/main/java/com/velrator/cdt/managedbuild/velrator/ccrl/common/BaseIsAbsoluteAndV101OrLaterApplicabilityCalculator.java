/*
 * Shows an option whenever the "v1.01" version check returns 1. It enables the option, and emits
 * it on the command line, only when an absolute type is also selected. In that version range, any
 * other type leaves the option visible but disabled.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.common;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class BaseIsAbsoluteAndV101OrLaterApplicabilityCalculator implements IOptionApplicability
{

	private static final String VERSION_101 = "v1.01";

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option)
	{
		Integer valueInt = VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, VERSION_101);
		// Both conditions are required; the version check runs first, so isAbsoluteTypeSelected is
		// called only when it returns 1.
		if (valueInt == 1 && CCRLApplicationCalculatorUtilities.isAbsoluteTypeSelected(configuration))
		{
			return true;
		}
		return false;
	}

	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option)
	{
		Integer valueInt = VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, VERSION_101);
		// Visibility ignores the selected type, so the option is shown greyed out when the type is
		// not absolute.
		if (valueInt == 1)
		{
			return true;
		}
		return false;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option)
	{
		Integer valueInt = VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, VERSION_101);
		if (valueInt == 1 && CCRLApplicationCalculatorUtilities.isAbsoluteTypeSelected(configuration))
		{
			return true;
		}
		return false;
	}

}
