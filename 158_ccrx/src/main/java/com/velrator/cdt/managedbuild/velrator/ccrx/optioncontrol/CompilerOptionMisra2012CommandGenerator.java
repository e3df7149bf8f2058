/*
 * Builds the MISRA 2012 command text for the compiler. generateCommand resolves the build object
 * from the macro substitutor. It returns "" when the 2012 entry is not visible or the source is
 * C++; otherwise it takes the enabled MISRA sub-option and its trimmed value. A non-empty value is
 * appended to the sub-option's own command prefix by subProccessAddMisra2012Command. That method
 * formats the value according to whether the sub-option is the 2012 file option.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

/**
 * Class to handle custom option command: Generate MISRA-2012 command
 *
 */
public class CompilerOptionMisra2012CommandGenerator implements IOptionCommandGenerator {
	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
		IBuildObject buildObject = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
		
		if ((!CCRXUtilities.isMisraVisibleByVersion(buildObject, "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.checkSourceByMisraC.misra2012"))
				|| (CCRXApplicationCalculatorUtilities.isCppSource(buildObject, macroSubstitutor))) {
			return "";
		}
		
		IOption misraSubOption = CCRXUtilities.getEnabledMisraSubOption(buildObject, true);
		// An absent sub-option and a blank value both return "", so this option adds nothing to
		// the command.
		if (misraSubOption != null) {
			String subOptionValue = CCRXUtilities.getEnabledMisraSubOptionValue(buildObject, true).trim();
			if (!VelratorToolUtilities.isStringNullOrEmpty(subOptionValue)) {
				String misraSubOptionID = misraSubOption.getBaseId();
				String commandPrefix = misraSubOption.getCommand();
				StringBuilder commandBuilder = new StringBuilder(commandPrefix);
				subProccessAddMisra2012Command(commandBuilder, misraSubOptionID, subOptionValue, buildObject, misraSubOption);
				return commandBuilder.toString();
			}
		}
		return "";
	}
	
	private void subProccessAddMisra2012Command(StringBuilder commandBuilder, String misraSubOptionID,
			String subOptionValueInput, IBuildObject buildObject, IOption misraSubOption) {
		String subOptionValue = subOptionValueInput;
		// For rule lists every trailing comma is removed before appending: "1.1,2.3,," becomes
		// "1.1,2.3", and ",,," becomes "", which leaves only the prefix. The file option's value
		// is handed to doubleQuotePath instead.
		if (!"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misra2012File".equals(misraSubOptionID)) {
			// Strip trailing commas from the rule list
			while (subOptionValue.endsWith(",")) {
				subOptionValue = subOptionValue.substring(0, subOptionValue.length() - 1);
			}
			commandBuilder.append(subOptionValue);
			return;
		}
		
		commandBuilder.append(VelratorToolUtilities.doubleQuotePath(subOptionValue));
	}
}
