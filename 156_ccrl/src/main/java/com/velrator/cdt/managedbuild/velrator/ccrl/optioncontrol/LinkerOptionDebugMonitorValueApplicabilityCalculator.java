/*
 * Governs the debug-monitor value option. It is visible from toolchain v1.01 on. It is enabled
 * when that version holds, the output type is absolute and the debug-monitor checkbox is set. It
 * reaches the linker only when it is also non-blank. The version, the output type and the checkbox
 * are read again on every query.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * Applicability calculator for debug monitor value option
 */
public class LinkerOptionDebugMonitorValueApplicabilityCalculator implements IOptionApplicability
{

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option)
	{
		try
		{
			// Whitespace is trimmed first, so a value made only of spaces counts as empty and the
			// option is left off the command line.
			if (!option.getStringValue().trim().isEmpty() && isOptionAvailable(configuration))
				return true;
			else
				return false;
		}
		catch (Exception e)
		{
			CCRLMBPluginUtils.logException("", e);
			return false;
		}
	}

	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option)
	{
		// this option is only visible in v1.01 onwards
		if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v1.01") == 1)
			return true;
		else
			return false;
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
			// this option is only enabled in v1.01 onwards
			boolean isCompilerVersionAndOutputTypeSatisfied =
				VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v1.01") == 1
				&& CCRLApplicationCalculatorUtilities.isAbsoluteTypeSelected(configuration);

			// The checkbox is read even when the version test has already failed, and an exception
			// from this lookup is logged below and makes the option unavailable.
			IOption debugMonitorOpt = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.debugMonitor");
			boolean isDebugMonitorOptionSelected = debugMonitorOpt.getBooleanValue();

			if(isCompilerVersionAndOutputTypeSatisfied && isDebugMonitorOptionSelected)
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
}
