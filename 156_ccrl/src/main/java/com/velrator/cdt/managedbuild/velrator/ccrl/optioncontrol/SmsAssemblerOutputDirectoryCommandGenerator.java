package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

/**
 * Command generator class for the option about SMS Assembler Output Directory
 * Option
 */
public class SmsAssemblerOutputDirectoryCommandGenerator implements IOptionCommandGenerator {
	/**
	 * Generate command string for option
	 * 
	 * @param option (IOption object): contain configuration information of Output Directory
	 *               of S-MS Assembler source file option
	 * @param macroSubstitutor (IVariableSubstitutor object): contain the value macro
	 *                         information of Output Directory of S-MS Assembler
	 *                         source file option
	 * @return command (String): command string for option
	 */
	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
		String defaultCommand = option.getCommand();
		StringBuilder command = new StringBuilder();
		// The value is always the make automatic variable for the rule target, quoted so a target
		// path with spaces stays one argument; the option's own stored value is ignored.
		String value = "$@";
		command.append(defaultCommand);
		// With a command of "-o" this yields -o "$@"; a null command would append the text "null".
		command.append(" \"").append(value).append("\"");

		return command.toString();
	}

}
