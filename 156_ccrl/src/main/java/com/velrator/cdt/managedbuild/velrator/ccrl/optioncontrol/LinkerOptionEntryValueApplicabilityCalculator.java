/*
 * Decides whether the entry-value linker option can be edited and emitted. It is always visible,
 * and is enabled and used on the command line only when the entry option is checked and the output
 * type is absolute. The entry option's value is read again on each query, so this option follows
 * changes to that checkbox.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

@SuppressWarnings("restriction")
public class LinkerOptionEntryValueApplicabilityCalculator implements
		IOptionApplicability
{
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
			IOption entryOpt = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.entry");

			if (entryOpt.getBooleanValue() && CCRLApplicationCalculatorUtilities.isAbsoluteTypeSelected(configuration))
				return true;
			else
				return false;
		}
		catch(Exception e)
		{
			// A failed lookup or check is logged and leaves the value option disabled and off the
			// command line.
			CCRLMBPluginUtils.logException("", e);
			return false;
		}
	}
}
