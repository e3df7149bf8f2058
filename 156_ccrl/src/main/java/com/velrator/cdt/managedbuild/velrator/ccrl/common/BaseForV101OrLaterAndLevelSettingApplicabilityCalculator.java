/*
 * Limits an option to toolchains that pass the "v1.01" version check. For visibility and enabling,
 * the option must also not be edited at the per-file resource level. Emitting the option on the
 * command line checks only the version.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.common;

import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;

public class BaseForV101OrLaterAndLevelSettingApplicabilityCalculator implements IOptionApplicability
{

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option)
	{
		// Only a result of 1 passes; unlike the UI checks, this one does not exclude resource
		// configurations.
		Integer valueInt = VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v1.01");
		if (valueInt == 1)
		{
			return true;
		}
		return false;
	}

	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option)
	{
		return this.isOptionAvailable(configuration);
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option)
	{
		return this.isOptionAvailable(configuration);
	}

	private boolean isOptionAvailable(IBuildObject configuration)
	{
		boolean result = VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v1.01") == 1;
		// Hides and disables the option for a per-file resource configuration, so it is shown only
		// at the project level.
		result &= !(configuration instanceof IResourceConfiguration); // enable at the project level.
		return result;
	}
}
