/*
 * Emits an assembler pass-through option that sets the prn output directory when the boolean
 * option is checked. With a known output file it uses that file's parent folder. Otherwise it
 * writes a make $(dir $@) expression, which make expands for each target.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.common;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class BaseOptionPrnPathCommandGenerator implements IOptionCommandGenerator {

	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {

		boolean isChecked = false;
		IFileContextData contextData = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
		try {
			// A BuildException leaves isChecked false, so nothing is emitted.
			isChecked = option.getBooleanValue();
		} catch (BuildException e) {
			CCRLMBPluginUtils.logException("", e);
		}

		if (isChecked) {
			if (contextData == null || contextData.getOutputFileLocation() == null) {
				return "-asmopt=-prn_path=\"$(dir $@)\"";
			} else {
				// Example: output "src/main.obj" gives "src" and then "src/". A bare "main.obj"
				// gives an empty path, which the next line turns into "." and so "./".
				String path = contextData.getOutputFileLocation().removeLastSegments(1).toString();
				path = path.isEmpty() ? "." : path;
				return "-asmopt=-prn_path=\"" + path + "/\"";
			}
		}

		return "";
	}
}
