/*
 * Builds the command for a single string option whose value may contain placeholders. It trims the
 * value and skips it when it is blank or a lone #. It then resolves placeholders against the
 * configuration found from the option context's parent, and emits the command, a space and the
 * result. Exceptions inside the try are logged and leave the output empty.
 */
package com.velrator.cdt.managedbuild.velrator.core.valuehandler;

import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;
import com.velrator.cdt.managedbuild.velrator.core.internal.RTcMBPluginUtils;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

/**
 * Generate -text_macro option with parse place holder
 */
public class DspAssemblerOptionTextMacroCommandGenerator implements IOptionCommandGenerator {

	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
		IFileContextData context = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
		IConfiguration config = VelratorToolUtilities
				.getCurrentConfig(context.getOptionContextData().getParent());
		StringBuilder command = new StringBuilder();
		String defaultCommand = option.getCommand();
		try {
			String valueOpt = option.getStringValue().trim();
			// A value of just # counts as unset, the same as a blank value, so no command is
			// produced.
			if ("#".equals(valueOpt) || valueOpt.isBlank()) {
				return "";
			}
			valueOpt = VelratorToolUtilities.parsePlaceHolder(config, valueOpt);		
			command.append(defaultCommand).append(" ").append(valueOpt);
		} catch (Exception e) {
			RTcMBPluginUtils.logException("Error generating command of DSP Assembler -text_macro option", e);
		} 
		return command.toString();
	}
}
