/*
 * Builds the compiler argument for the MISRA-C:2012 rule setting. It produces output only when
 * CCRLUtilities reports the 2012 choice visible for the tool and an enabled MISRA sub option has a
 * non-blank value. The argument is then that sub option's own command followed by its cleaned
 * value. In every other case an empty string is returned, so nothing reaches the command line.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

/**
 * Generates the command for the enabled MISRA-C:2012 sub option.
 */
public class CompilerOptionMisra2012CommandGenerator implements IOptionCommandGenerator {

	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
		// This generator receives no configuration, so the tool is recovered from the substitutor
		// and every later lookup uses it.
		IBuildObject buildObject= VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);

		// Does not apply for option when selected version does not contain it.
		if (!CCRLUtilities.isMisraVisibleByVersion(buildObject,
				"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.checkSourceByMisraC.misra2012")) {
			return "";
		}

		// The option supplies the prefix and base id, and its value is fetched separately. A null
		// option and a blank value both end in the empty string below.
		IOption misraSubOption = CCRLUtilities.getEnabledMisraSubOption(buildObject, true);
		if (misraSubOption != null) {
			String subOptionValue =
					CCRLUtilities.getEnabledMisraSubOptionValue(buildObject, true).trim();
			if (!VelratorToolUtilities.isStringNullOrEmpty(subOptionValue)) {
				String misraSubOptionID = misraSubOption.getBaseId();
				String commandPrefix = misraSubOption.getCommand();
				StringBuilder commandBuilder = new StringBuilder(commandPrefix);

				this.subProccessAddMisra2012Command(commandBuilder, misraSubOptionID, subOptionValue, buildObject, misraSubOption);
				return commandBuilder.toString();
			}
		}
		return "";
	}

	private void subProccessAddMisra2012Command(StringBuilder commandBuilder, String misraSubOptionID, String subOptionValueInput, IBuildObject buildObject, IOption misraSubOption) {
		// File values go through the path quoting helper. Every other value has its trailing
		// commas stripped, so "1,5,7,," becomes "1,5,7", while ",," becomes empty and leaves only
		// the prefix.
		String subOptionValue = subOptionValueInput.trim();

		/* Add double quote (") for the path */
		if ("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2012File".equals(misraSubOptionID)) {
			commandBuilder.append(VelratorToolUtilities.doubleQuotePath(subOptionValue));
		} else {
			/* Remove ',' at the end of command if any */
			while (subOptionValue.endsWith(",")) {
				subOptionValue = subOptionValue.substring(0, subOptionValue.length() - 1);
			}
			commandBuilder.append(subOptionValue);
		}
	}
}
