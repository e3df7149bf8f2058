/*
 * Works like the v1.01 variant but checks against "v1.15.00". Visibility depends only on the
 * version result being 1. Enabling also needs an absolute type, and command-line use delegates to
 * enabling, so the two cannot disagree.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.common;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class BaseIsAbsoluteAndV115OrLaterApplicabilityCalculator implements IOptionApplicability
{

	private static final String VERSION_115 = "v1.15.00";

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option)
	{
		// Delegating keeps the emitted command consistent with what the UI shows as enabled.
		return isOptionEnabled(configuration, holder, option);
	}

	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option)
	{
		Integer valueInt = VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, VERSION_115);
		if (valueInt == 1)
		{
			return true;
		}
		return false;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option)
	{
		Integer valueInt = VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, VERSION_115);
		// The version result must be 1 and an absolute type must be selected; otherwise the option
		// is disabled and omitted.
		if (valueInt == 1 && CCRLApplicationCalculatorUtilities.isAbsoluteTypeSelected(configuration))
		{
			return true;
		}
		return false;
	}

}
