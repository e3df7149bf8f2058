package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

/**
 * The implementation of IOptionCommandGenerator
 * 
 * @see IOptionCommandGenerator
 * 
 */
public class CommonOptionDoublePrecisionFPUCommandGenerator implements IOptionCommandGenerator
{

	/**
	 * This function generate a string to display double-precision FPU in command line
	 * 
	 * @param option
	 *            IOption instance
	 * @param mbsMacroSubstitutor
	 *            IVariableSubstitutor object
	 * @return "-dpfpu" or "-nodpfpu" command of compiler in
	 *         command line
	 */
	@Override
	public String generateCommand(IOption option, IVariableSubstitutor mbsMacroSubstitutor)
	{
		try
		{
			// Unchecked emits "-nodpfpu" explicitly rather than omitting the option.
			if (!option.getBooleanValue())
			{
				return "-nodpfpu";
			}
			return "-dpfpu";
		}
		catch (BuildException e)
		{
			CCRXMBPluginUtils.logException("", e);
			// A read failure gives no flag at all, not "-nodpfpu".
			return "";
		}

	}
}
