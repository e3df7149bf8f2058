/*
 * Writes the MISRA 2004 compiler argument by appending the enabled sub-option's value to that
 * sub-option's own command prefix. The result is empty when MISRA 2004 is not visible for the
 * tool, when no sub-option is enabled, or when the value is blank after trimming. Only the
 * misra2004File sub-option has its value quoted as a path.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.utilities.CCRHMisraUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

/**
 * Custom Command Generator class for MISRA C rules 2004 category option of compiler (-Misra 2004)
 *
 */
public class CompilerOptionMisra2004CommandGenerator implements IOptionCommandGenerator {


	@Override
	public String generateCommand(IOption option,
			IVariableSubstitutor macroSubstitutor) {
		String command = ""; //$NON-NLS-1$
		IBuildObject buildObject = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
		if (!CCRHMisraUtilities.isMisraVisibleByVersion(buildObject,
				"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.checkSourceByMisraC.misra2004")) {
			return command;
		}
		IOption misraSubOption = CCRHMisraUtilities.getEnabledMisraSubOption(buildObject, false);
		if(misraSubOption != null) {
			String misraSubOptionValue =  CCRHMisraUtilities.getEnabledMisraSubOptionValue(buildObject, false).trim();
			// A blank value returns the empty command, so no bare prefix is emitted.
			if(VelratorToolUtilities.isStringNullOrEmpty(misraSubOptionValue)){
				return command;
			}

			String misraSubOptionID = misraSubOption.getBaseId();
			// getCommand supplies the prefix; the value is joined to it directly, with no
			// separator added.
			String buf = misraSubOption.getCommand();
			StringBuilder commandbuf = new StringBuilder(buf);
			subProccessAddMisra2004Command(commandbuf, misraSubOptionID, misraSubOptionValue);
			command = commandbuf.toString();
		}
		return command;
	}

	private void subProccessAddMisra2004Command(StringBuilder commandbuf, String misraSubOptionID, String misraSubOptionValueInput) {
		// Trimming again here gives the same output even for untrimmed input.
		String misraSubOptionValue = misraSubOptionValueInput.trim();
		// a file path value is quoted
		if ("com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2004File".equals(misraSubOptionID)) {
			// Example: a misra2004File value of rules.txt yields the prefix followed by the quoted
			// form of rules.txt; any other sub-option appends its value as it is.
			commandbuf.append(VelratorToolUtilities.doubleQuotePath(misraSubOptionValue));
		} else {
			commandbuf.append(misraSubOptionValue);
		}
	}

}
