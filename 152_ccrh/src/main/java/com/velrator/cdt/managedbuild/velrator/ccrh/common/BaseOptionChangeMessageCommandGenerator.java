package com.velrator.cdt.managedbuild.velrator.ccrh.common;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

/**
 * Generate command for a boolean option combined with a string value option. Value true gives the option command,
 * followed by "=value" when the string value is not empty.
 */
public abstract class BaseOptionChangeMessageCommandGenerator implements IOptionCommandGenerator {

	protected String generateCommand(IOption changeMsgOption, String changeMsgValueOptionId, String toolId,
			IVariableSubstitutor macroSubstitutor) {

		String command = ""; //$NON-NLS-1$

		try {
			// When the boolean option is false the result is an empty string and the value option
			// is never read.
			if (changeMsgOption.getBooleanValue()) {
				// for "Change message"(-message=char) option , if value is true, return "-message=char"
				command = changeMsgOption.getCommand();

				IFileContextData context = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
				IConfiguration currentConfig = VelratorToolUtilities
						.getCurrentConfig(context.getOptionContextData().getParent());
				ITool tool = VelratorToolUtilities.getToolBySuperClassId(currentConfig, toolId);
				IOption changeMsgValueOpt = tool.getOptionBySuperClassId(changeMsgValueOptionId);
				// The value is trimmed, so whitespace only counts as empty and gives just the bare
				// command, e.g. "-message" rather than "-message=".
				String value = changeMsgValueOpt.getStringValue().trim();

				if (!value.isEmpty()) {
					command += "=" + value; //$NON-NLS-1$
				}
			}
		} catch (Exception e) {
			// Any failure, such as a missing tool or value option, is logged; the command built up
			// to that point is still returned.
			CCRHMBPluginUtils.logException("Error generating command of " + changeMsgOption.getName(), e);
		}

		return command;
	}
}
