/*
 * Turns the boolean ignore-MISRA intermodule option into its command plus "=" plus the project
 * name with ".mi" appended. For example, a command CMD in project demo gives "CMD=demo.mi"; a
 * false value gives an empty string.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

/**
 * It generates the command for ignoreMisraIntermodule option.
 *
 */
public class CompilerOptionIgnoreMisraIntermoduleCommandGenerator implements IOptionCommandGenerator {

	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
		IBuildObject buildObj = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
		IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(buildObj);
		// The project name comes from the owner of the current configuration, so the generated
		// file name follows the project's name.
		String projectName = currentConfig.getOwner().getName();
		StringBuilder command = new StringBuilder();
		try {
			// A missing tool or a false option value produces no command text.
			if (buildObj == null || !option.getBooleanValue()) {
				return "";
			}
			String commandValue = option.getCommand();
			command =command.append(commandValue).append("=" + projectName
					+ ".mi");
		} catch (BuildException e) {
			// A BuildException from reading the value or the command is logged, and the option is
			// omitted from the command line.
			CCRLMBPluginUtils.logException("", e);
			return "";
		}
		return command.toString();
	}

}
