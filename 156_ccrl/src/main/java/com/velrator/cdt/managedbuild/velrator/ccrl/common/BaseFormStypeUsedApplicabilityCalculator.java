/*
 * Keeps an option always visible but enables it, and emits it on the command line, only when hex
 * output is on and the converter form is S-type. Any other form leaves it disabled and omitted.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.common;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class BaseFormStypeUsedApplicabilityCalculator implements IOptionApplicability
{

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option)
	{
		return isOptionAvailable(configuration);
	}

	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option)
	{
		// Visibility does not depend on the form, so the option stays shown even when disabled.
		return true;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option)
	{
		return isOptionAvailable(configuration);
	}

	private boolean isOptionAvailable(IBuildObject configuration)
	{
		try
		{
			IOption converterFormOpt = VelratorToolUtilities.getOptionById(configuration,
					"com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.form");
			String formEnum = converterFormOpt.getSelectedEnum();
			// checking if option is valid only for S-type form type
			if (CCRLApplicationCalculatorUtilities.isOutputHexFile(configuration)
					&& formEnum.equalsIgnoreCase("com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.form.stype"))
			{
				return true;
			}
			else
				return false;
		}
		catch (Exception e)
		{
			// Any exception while reading the form option or the output setting is logged and
			// treated as unavailable.
			CCRLMBPluginUtils.logException("", e);
		}
		return false;
	}

}
