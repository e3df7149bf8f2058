/*
 * Builds an option's command by appending its trimmed string value, with the address prefix and
 * suffix removed, to the option's fixed command. An empty value or any exception yields an empty
 * string.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.common;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class BaseHexNumberIsSupportedCommandGenerator implements IOptionCommandGenerator
{
	@Override
	public String generateCommand(IOption option,
			IVariableSubstitutor macroSubstitutor) {

		StringBuilder command=new StringBuilder();
		String defaultCommand=option.getCommand();
		try
		{

			String valueOpt=option.getStringValue().trim();
			valueOpt=VelratorToolUtilities.removePrefixSuffixAddress(valueOpt);
			// A value that is empty after stripping emits nothing, not even the bare command.
			if(!valueOpt.isEmpty())
				{
					command.append(defaultCommand).append(valueOpt);
				}
		}
		catch(Exception e)
		{
			CCRXMBPluginUtils.logException("", e);
		}

		return command.toString();
	}

}
