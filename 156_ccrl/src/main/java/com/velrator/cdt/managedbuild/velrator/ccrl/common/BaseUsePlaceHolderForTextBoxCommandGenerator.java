/*
 * Builds "<option command> <value>" for text-box options. Placeholders in the trimmed value are
 * first expanded through parsePlaceHolder with the current configuration. For the two macro
 * options listed in TEXT_MACRO, a value of just "#" drops the option entirely. Appending happens
 * last, so any exception, including a null string value failing on trim, returns an empty string.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.common;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import java.util.Arrays;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class BaseUsePlaceHolderForTextBoxCommandGenerator implements IOptionCommandGenerator {

	/**
	 * Matched against getBaseId rather than the full id, so options derived from these two still
	 * match.
	 */
	private static final List<String> TEXT_MACRO = Arrays.asList("com.velrator.cdt.managedbuild.velrator.ccrl.dsp.option.textMacro",
			"com.velrator.cdt.managedbuild.velrator.ccrl.faa.option.textMacro");

	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
		IFileContextData context = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
		IConfiguration config = VelratorToolUtilities.getCurrentConfig(context.getOptionContextData().getParent());

		StringBuilder command = new StringBuilder();
		String defaultCommand = option.getCommand();

		try {
			String valueOpt = option.getStringValue().trim();
			// Example: value "  #  " trims to "#". For a listed macro option the result is empty;
			// any other option gives "<command> #".
			if ("#".equals(valueOpt) && TEXT_MACRO.contains(option.getBaseId()))
				return "";

			valueOpt = VelratorToolUtilities.parsePlaceHolder(config, valueOpt);

			command.append(defaultCommand).append(" ").append(valueOpt);
		} catch (Exception e) {
			CCRLMBPluginUtils.logException("", e);
		}

		return command.toString();
	}
}
