/*
 * Controls the linker entry option, which is always visible and is both enabled and used on the
 * command line only when the output type is absolute. Each of those two queries first seeds a
 * default for an unset option, and that default is true only for the hardware-debug configuration.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

@SuppressWarnings("restriction")
public class LinkerOptionEntryApplicabilityCalculator implements
		IOptionApplicability
{
	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option)
	{
		// The default is seeded before the output-type test so it is present whichever query runs
		// first, even when the answer is false.
		setDefaultValueOption(configuration, holder, option);
		return CCRLApplicationCalculatorUtilities.isAbsoluteTypeSelected(configuration);
	}

	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option)
	{
		return true;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option)
	{
		setDefaultValueOption(configuration, holder, option);
		return CCRLApplicationCalculatorUtilities.isAbsoluteTypeSelected(configuration);
	}

	private void setDefaultValueOption(IBuildObject configuration, IHoldsOptions holder, IOption option)
	{
		try
		{
			IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
			if (currentConfig == null)
				return;

			if (option.getValue() != null)
			{
				return;
			}

			// Base ids are compared ignoring case, and any configuration other than the
			// hardware-debug one gets false, so the entry option starts off there.
			boolean newDefaultVal = currentConfig.getBaseId().equalsIgnoreCase("com.velrator.cdt.managedbuild.velrator.ccrl.hardwaredebug.configuration");
			IOption optToSet = holder.getOptionToSet(option, false);
			// An existing default on the option to set is never overwritten, so only the first
			// call for an unset option writes one.
			if (optToSet.getDefaultValue() == null)
			{
				optToSet.setDefaultValue(newDefaultVal);
			}
		}
		catch (BuildException e)
		{
			CCRLMBPluginUtils.logException("", e);
		}

	}
}
