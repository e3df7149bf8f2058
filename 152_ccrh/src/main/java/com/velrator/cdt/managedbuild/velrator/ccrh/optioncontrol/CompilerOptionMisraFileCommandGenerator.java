/*
 * Builds the command-line argument for a MISRA-C file option. A non-empty value has its
 * placeholders resolved against the current configuration by parsePlaceHolder, is wrapped by
 * doubleQuotePath, and is placed after the option's command prefix.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class CompilerOptionMisraFileCommandGenerator implements IOptionCommandGenerator {

	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
		String command = "";

		try {
			IBuildObject object = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
			IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(object);
			String optValue = option.getStringValue();
			// An empty value gives an empty command, so no bare prefix is emitted.
			if (!optValue.isEmpty()) {
				String fileName = VelratorToolUtilities.parsePlaceHolder(currentConfig, optValue);
				fileName = VelratorToolUtilities.doubleQuotePath(fileName);
				command = option.getCommand() + fileName;
			}
		} catch (BuildException e) {
			// On a BuildException the error is logged and the still-empty command is returned.
			CCRHMBPluginUtils.logException("Error generating command of " + option + " option", e);
		}

		return command;
	}

}
