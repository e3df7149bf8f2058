/*
 * Controls the linker debug-info option, which is always visible and is enabled and placed on the
 * command line only when the output form is absolute or relocatable. Before answering either of
 * those two queries it seeds a default that depends on the configuration, so an option the user
 * never set still has a value.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * Applicability calculator for debug info option
 */
@SuppressWarnings("restriction")
public class LinkerOptionDebugInfoApplicabilityCalculator implements IOptionApplicability
{

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option)
	{
		// The default is seeded before the availability test so that it exists whichever of the
		// two queries the framework calls first.
		setDefaultValueOption(configuration, holder, option);
		return isOptionAvailable(configuration);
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
		return isOptionAvailable(configuration);
	}

	private boolean isOptionAvailable(IBuildObject configuration)
	{
		try
		{
			IOption formOpt = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.form");

			// enabled only when output type is absolute or relocatable
			String formEnum = formOpt.getSelectedEnum();
			// Ids are compared ignoring case, and any other selected form returns false; a null
			// selection throws and is caught below.
			if (formEnum.equalsIgnoreCase("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.form.absolute") ||
				formEnum.equalsIgnoreCase("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.form.relocatable"))
				return true;
			else
				return false;
		}
		catch(Exception e)
		{
			CCRLMBPluginUtils.logException("", e);
			return false;
		}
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

			// The default is true for every configuration whose base id is not the release one, so
			// the release configuration starts with debug info off and all others start with it
			// on.
			boolean newDefaultVal = !currentConfig.getBaseId().equalsIgnoreCase("com.velrator.cdt.managedbuild.velrator.ccrl.release.configuration");
			IOption optToSet = holder.getOptionToSet(option, false);
			// Only an option with no value and no default gets one, so an earlier default is never
			// overwritten.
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
