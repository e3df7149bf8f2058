/*
 * Decides whether the linker's compress-symbol option can be edited and whether it reaches the
 * command line, while leaving it visible at all times. The enabled query and the command-line
 * query both use the same private check. That check reads the debug-info option and the
 * output-type test, so the compress setting follows those two other settings.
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
 * Applicability calculator for compress command options
 */
@SuppressWarnings("restriction")
public class LinkerOptionCompressCommandApplicabilityCalculator implements IOptionApplicability{

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option)
	{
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
		return isOptionAvailable(configuration);
	}

	private boolean isOptionAvailable(IBuildObject configuration)
	{
		try
		{
			IOption debugInfoOpt = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.debugInfo");

			// compress symbol only available when debug info is enabled
			// and output type is absolute
			if (debugInfoOpt.getBooleanValue() && CCRLApplicationCalculatorUtilities.isAbsoluteTypeSelected(configuration))
				return true;
			else
				return false;
		}
		catch(Exception e)
		{
			// A failed lookup or check is logged with an empty message and counts as unavailable,
			// so the option is greyed out and left off the command line instead of failing the
			// query.
			CCRLMBPluginUtils.logException("", e);
			return false;
		}
	}
}
