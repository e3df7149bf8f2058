/*
 * Turns the linker sub-command file path option into a -subcommand= argument. Surrounding double
 * quotes are stripped, whitespace is trimmed, and the path is quoted once. An empty path produces
 * an empty string, so nothing is added.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class LinkerOptionSubcommandFilePathCommandGenerator implements IOptionCommandGenerator {

	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
		// Starts empty, so a failed read is logged and results in no argument.
		String subCmdPath = "";
		try {
			subCmdPath = option.getStringValue();
		} catch (BuildException e) {
			CCRXMBPluginUtils.logException("", e);
		}
		if (!subCmdPath.isEmpty()) {
			// Stripping before trimming and re-quoting keeps an already quoted path from being
			// wrapped twice.
			subCmdPath = VelratorToolUtilities.removeDoubleQuotePath(subCmdPath);
			subCmdPath = subCmdPath.trim();
			subCmdPath = VelratorToolUtilities.doubleQuotePath(subCmdPath);
			return "-subcommand=" + subCmdPath;
		} else
			return subCmdPath;
	}
}
