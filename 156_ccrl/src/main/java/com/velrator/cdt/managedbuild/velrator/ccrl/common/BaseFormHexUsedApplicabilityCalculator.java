/*
 * Decides whether a converter option applies, based on hex output and the selected converter form.
 * The option must be both available for the selected form and visible for the toolchain. Both
 * command-line use and enabling require these two checks. For the byteCountMOT option,
 * availability needs hex output with the S-type form, and visibility needs the "v1.06" version
 * check to return 1. Every other option needs hex output with the hex form and is always visible.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.common;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class BaseFormHexUsedApplicabilityCalculator implements IOptionApplicability
{

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option)
	{
		// For example, byteCountMOT with hex output, S-type form and a version result of 1 is
		// emitted; the same option with the hex form is not.
		if (isOptionAvailable(configuration, option)) // checking if option is
														// valid for some form
		{
			if (isOptionVisible(configuration, holder, option)) // checking if
																// option is
																// valid for
																// current
																// toolchain
				return true;
		}
		return false;
	}

	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option)
	{
		// Options other than byteCountMOT skip the version lookup and stay visible.
		Integer valueInt = null;
		boolean isVisible = true;
		if (option.getBaseId().equals("com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.byteCountMOT"))
		{
			// Checking if is visible in V1.06 or later
			valueInt = VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v1.06");
			isVisible = valueInt == 1;
		}
		return isVisible;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) // operates
																										// the
																										// same
																										// way
																										// as
																										// the
																										// previous
																										// method
	{
		// Uses the same two checks, in the same order, as isOptionUsedInCommandLine.
		if (isOptionAvailable(configuration, option))
		{
			if (isOptionVisible(configuration, holder, option))
				return true;
		}
		return false;
	}

	private boolean isOptionAvailable(IBuildObject configuration, IOption option)
	{
		try
		{
			IOption converterFormOpt = VelratorToolUtilities.getOptionById(configuration,
					"com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.form");
			// The form enum id is compared case-insensitively against the stype and hex enum ids
			// below.
			String formEnum = converterFormOpt.getSelectedEnum();
			// checking if option is valid only for MOT form type
			if (option.getBaseId().equals("com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.byteCountMOT"))
			{
				// byteCountMOT is tied to the S-type form only, so selecting the hex form makes it
				// unavailable.
				if (CCRLApplicationCalculatorUtilities.isOutputHexFile(configuration)
						&& formEnum.equalsIgnoreCase("com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.form.stype"))
					return true;
				else
					return false;
			}
			else if (CCRLApplicationCalculatorUtilities.isOutputHexFile(configuration)
					&& formEnum.equalsIgnoreCase("com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.form.hex"))
				return true;
			else
				return false;
		}
		catch (Exception e)
		{
			// Any exception while reading the form option or the output setting is logged and
			// makes the option unavailable.
			CCRLMBPluginUtils.logException("", e);
		}
		return false;
	}

}
