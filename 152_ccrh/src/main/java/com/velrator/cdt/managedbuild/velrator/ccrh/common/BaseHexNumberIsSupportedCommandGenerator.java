/*
 * Builds an option's command by trimming its string value, removing a hex prefix or suffix through
 * the shared utility, and appending the result to the option's command text.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.common;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

/**
 * A class extends IOptionCommandGenerator
 * 
 * Process generating command which have String value typed as "abc" or "0xabc"
 */
public class BaseHexNumberIsSupportedCommandGenerator implements IOptionCommandGenerator {

	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {

		StringBuilder command = new StringBuilder();

		String defaultCommand = option.getCommand();
		try {
			// remove "0x" or "h"
			String valueOpt = VelratorToolUtilities.removePrefixSuffixAddress(option.getStringValue().trim());
			// An empty value after stripping yields an empty command instead of the bare flag; an
			// exception is logged and also yields the empty string.
			if (!valueOpt.isEmpty()) {
				command.append(defaultCommand).append(valueOpt);
			}
		} catch (Exception e) {
			CCRHMBPluginUtils.logException("Error generating command of " + option + " option", e);
		}

		return command.toString();
	}

}
