/*
 * Builds the -Xprn_path value that is passed through -Xasm_option, and only when the boolean
 * option is checked. An unchecked option yields an empty string. With no file context or no output
 * location, the directory is left to make's $(dir $@) so each target fills it in. A BuildException
 * is logged and also yields no flag.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

/**
 * Class generates command for -Xprn_path option.
 */
public class AssemblerOptionXprnPathCommandGenerator implements IOptionCommandGenerator {

	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
		try {
			boolean isChecked = option.getBooleanValue();
			if (!isChecked) {
				return "";
			}
			IFileContextData contextData = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
			if (contextData == null || contextData.getOutputFileLocation() == null) {
				return "-Xasm_option=-Xprn_path=\"$(dir $@)\"";
			}
			// removeLastSegments(1) drops the file name, so an output of obj/a.o gives obj. The
			// directory is quoted so a path with spaces stays one argument.
			String path = contextData.getOutputFileLocation().removeLastSegments(1).toString();
			return "-Xasm_option=-Xprn_path=\"" + path + "\"";
		}
		catch (BuildException e) {
			CCRHMBPluginUtils.logException("Error generating command of -Xprn_path option", e);
			return "";
		}
	}
}
