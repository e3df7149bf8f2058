/*
 * Emits the option's command followed by its trimmed string value after removePrefixSuffixAddress
 * processes it. When that leaves an empty string, no argument is emitted at all.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.common;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class BaseHexNumberIsSupportedCommandGenerator implements IOptionCommandGenerator
{

	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor)
	{
		StringBuilder command = new StringBuilder();
		String defaultCommand = option.getCommand();
		try
		{
			String valueOpt = VelratorToolUtilities.removePrefixSuffixAddress(option.getStringValue().trim());
			// An empty value yields "" instead of a bare flag.
			if (!valueOpt.isEmpty())
			{
				command.append(defaultCommand).append(valueOpt);
			}

		}
		catch (Exception e)
		{
			// On failure the builder is still empty, so "" is returned.
			CCRLMBPluginUtils.logException("", e);
		}
		return command.toString();
	}

}
