package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * Applicability calculator for debug monitor option
 */
public class LinkerOptionDebugMonitorApplicabilityCalculator implements IOptionApplicability
{

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option)
	{
		try
		{
			IOption debugMonitorValueOpt = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.debugMonitorValue");
			// Whitespace-only values count as empty after the trim.
			String debugMonitorVal = debugMonitorValueOpt.getStringValue().trim();

			// output if debug monitor is true and debugMonitorValue is empty and output type is absolute
			if (option.getBooleanValue() && debugMonitorVal.isEmpty() && isOptionAvailable(configuration))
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
		// this option is only enabled in v1.01 onwards and for absolute output
		if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v1.01") == 1
			&& CCRLApplicationCalculatorUtilities.isAbsoluteTypeSelected(configuration))
			return true;
		else
			return false;
	}
}
