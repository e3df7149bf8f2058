/*
 * Renders a string option as its command, a space and the trimmed value. A value that is blank or
 * exactly # produces nothing. Any failure is logged and gives an empty result, since the builder
 * is only appended to at the end.
 */
package com.velrator.cdt.managedbuild.llvm.rl78.handlers;

import com.velrator.cdt.managedbuild.llvm.rl78.internal.RL78LlvmMBPluginUtils;

import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class FaaAssemblerOptionTextMacroCommandGenerator implements IOptionCommandGenerator {

	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {

		StringBuilder command = new StringBuilder();
		String defaultCommand = option.getCommand();

		try {
			String valueOpt =  option.getStringValue().trim();

			if("#".equals(valueOpt) || valueOpt.isBlank()) {
				return "";
			}

			command.append(defaultCommand).append(" ").append(valueOpt);

		} catch (Exception e) {
			RL78LlvmMBPluginUtils.logException("Error generating command of DSP Assembler -text_macro option", e);
		}
		return command.toString();
	}

}
