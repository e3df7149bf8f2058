/*
 * Builds the command-line argument for the MISRA-C 2012 choice of the compiler. generateCommand
 * finds the tool behind the macro substitutor. It returns an empty string when the 2012 choice is
 * not visible for the toolchain version, or when no enabled sub-option has a non-blank value.
 * Otherwise it appends that value to the sub-option's own command prefix through
 * subProccessAddMisra2012Command.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.utilities.CCRHMisraUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class CompilerOptionMisra2012CommandGenerator implements IOptionCommandGenerator {

	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
		IBuildObject buildObject = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);

		// Argument for a non-visible option shall not be displayed.
		if (!CCRHMisraUtilities.isMisraVisibleByVersion(buildObject,
						"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.checkSourceByMisraC.misra2012")) {
			return "";
		}

		IOption misraSubOption = CCRHMisraUtilities.getEnabledMisraSubOption(buildObject, true);
		if (misraSubOption != null) {
			// The value is trimmed before the emptiness test, so a value made only of spaces
			// produces no argument.
			String subOptionValue = CCRHMisraUtilities.getEnabledMisraSubOptionValue(buildObject, true).trim();
			if (!VelratorToolUtilities.isStringNullOrEmpty(subOptionValue)) {
				String misraSubOptionID = misraSubOption.getBaseId();
				String commandPrefix = misraSubOption.getCommand();

				StringBuilder commandBuilder = new StringBuilder(commandPrefix);
				subProccessAddMisra2012Command(commandBuilder, misraSubOptionID, subOptionValue);
				return commandBuilder.toString();
			}
		}

		return "";
	}

	private void subProccessAddMisra2012Command(StringBuilder commandBuilder, String misraSubOptionID,
					String subOptionValueInput) {
		String subOptionValue = subOptionValueInput.trim();
		// Only the misra2012File sub-option goes through doubleQuotePath; every other sub-option
		// value is appended exactly as entered.
		if ("com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2012File".equals(misraSubOptionID)) {
			commandBuilder.append(VelratorToolUtilities.doubleQuotePath(subOptionValue));
		} else {
			commandBuilder.append(subOptionValue);
		}
	}

}
