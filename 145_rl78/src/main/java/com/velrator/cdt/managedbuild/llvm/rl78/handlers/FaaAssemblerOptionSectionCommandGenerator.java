/*
 * Turns a single string option into its command text. Prefix and trimmed value are separated by a
 * space unless the prefix is empty or ends in =. A blank value yields no text, and a build failure
 * is logged with an empty result.
 */
package com.velrator.cdt.managedbuild.llvm.rl78.handlers;

import com.velrator.cdt.managedbuild.llvm.rl78.internal.RL78LlvmMBPluginUtils;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class FaaAssemblerOptionSectionCommandGenerator implements IOptionCommandGenerator {

	public FaaAssemblerOptionSectionCommandGenerator() {

	}

	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
		try {
			String value = option.getStringValue().trim(); // for blank value
			String command = option.getCommand(); // for the prefix

			if (!command.isEmpty() && !command.endsWith("=")) {
				command += " ";
			}

			if (value.isEmpty()) {
				return "";
			}

			// Values holding a single quote but no double quote are wrapped, e.g. prefix -s and
			// value a'b give -s "a'b".
			if (value.contains("'") && !value.contains("\"")) {
				return command + "\"" + value + "\"";
			}

			return command + value;

		} catch (BuildException e) {
			RL78LlvmMBPluginUtils.logException("Error generating command DSP assmbler section options", e);
			return "";
		}
	}
}
