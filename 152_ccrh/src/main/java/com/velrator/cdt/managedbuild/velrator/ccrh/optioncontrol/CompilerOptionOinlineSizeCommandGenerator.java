/*
 * Builds the -Oinline_size=<value> argument from the option's string value. A blank value, or a
 * BuildException while reading it, yields an empty command.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHMBPluginUtils;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class CompilerOptionOinlineSizeCommandGenerator implements IOptionCommandGenerator
{
	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor)
	{
		String command = "";
		try
		{
		    String oinlineSizeValue = option.getStringValue();
		    // isBlank also treats a value made only of whitespace as unset, so no bare
		    // "-Oinline_size=" is emitted.
		    if(!oinlineSizeValue.isBlank())
		    {
		        command = "-Oinline_size=" + oinlineSizeValue;
		    }
		}
		catch (BuildException e)
        {
            CCRHMBPluginUtils.logException("Error to get value of -Oinline_size option", e);
        }

		return command;
	}
}
