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
 * Generate command for a boolean option combined with a string value option. Value true gives the option command;
 * value false gives the false command, followed by "=value" when the string value is not empty.
 */
public abstract class BaseOptionMessageCommandGenerator implements IOptionCommandGenerator {

	protected String generateCommand(IOption messageOption, String noMessageValueOptionId, String toolId,
			IVariableSubstitutor macroSubstitutor) {

		String command = ""; //$NON-NLS-1$

		try {
			// Unlike the change-message generator, the value option is consulted only in the false
			// branch.
			if (messageOption.getBooleanValue()) {
				// for "No message output message"(-nomessage option), if value is true, return "-nomessage" if value is
				// false, return the value of -nomessage=char option.
				command = messageOption.getCommand();
			} else {
				command = messageOption.getCommandFalse();

				IFileContextData context = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
				IConfiguration currentConfig = VelratorToolUtilities
						.getCurrentConfig(context.getOptionContextData().getParent());
				ITool tool = VelratorToolUtilities.getToolBySuperClassId(currentConfig, toolId);
				IOption noMessageValueOpt = tool.getOptionBySuperClassId(noMessageValueOptionId);
				// A value of "abc" with false command "-nomessage" gives "-nomessage=abc"; an
				// empty value leaves the false command alone.
				String value = noMessageValueOpt.getStringValue().trim();

				if (!value.isEmpty()) {
					command += "=" + value; //$NON-NLS-1$
				}
			}
		} catch (Exception e) {
			// Failures are logged and whatever command was assigned so far is returned, possibly
			// only the false command.
			CCRHMBPluginUtils.logException("Error generating command of " + messageOption.getName(), e);
		}

		return command;
	}

}
