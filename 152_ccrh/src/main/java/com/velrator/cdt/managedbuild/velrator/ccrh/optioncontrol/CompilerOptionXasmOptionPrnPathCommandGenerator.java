/*
 * Builds the -Xasm_option=-Xprn_path argument for a checked boolean option, pointing it at the
 * folder of the file being built. When the macro substitutor yields a file context with an output
 * location, that location's parent folder is quoted in. Otherwise the make expression $(dir $@) is
 * emitted, so make fills in the target's folder at build time.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class CompilerOptionXasmOptionPrnPathCommandGenerator implements IOptionCommandGenerator {

	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {

		try {
			boolean isChecked = option.getBooleanValue();

			// An unchecked option contributes nothing to the command line.
			if (!isChecked) {
				return "";
			}

			IFileContextData contextData = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);

			if (contextData == null || contextData.getOutputFileLocation() == null) {
				return "-Xasm_option=-Xprn_path=\"$(dir $@)\"";
			}

			// Dropping the last segment strips the output file name, e.g. Debug/src/main.obj
			// becomes Debug/src; toString keeps '/' separators.
			String path = contextData.getOutputFileLocation().removeLastSegments(1).toString();
			return "-Xasm_option=-Xprn_path=\"" + path + "\"";
		} catch (BuildException e) {
			CCRHMBPluginUtils.logException("Error generating command of -Xasm_option=-Xprn_path option", e);
		}

		return "";
	}
}
