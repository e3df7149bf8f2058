/*
 * Builds the stack protector compiler flag from the selected enum of this option and the text of a
 * separate stack protector value option. The "yes" choice maps to the -stack_protector pair and
 * "yesAll" maps to the -stack_protector_all pair. Any other enum yields no flag.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

/**
 * Command generator for stack protector compiler option.
 */
public class CompilerOptionStackProtectorCommandGenerator
		implements IOptionCommandGenerator {
	/**
	 * Overrides method generateCommand defined by parent class
	 */
	@Override
	public String generateCommand(IOption option,
			IVariableSubstitutor macroSubstitutor) {
		IBuildObject configuration = VelratorToolUtilities
				.getToolFromMacroSubstitutor(macroSubstitutor);

		// Stays empty for the "no" or an unknown choice, and when a BuildException is raised
		// before any assignment.
		String command = "";

		try {
			IOption stackProValOpt = VelratorToolUtilities.getOptionById(
					configuration,
					"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.stackProtectorValue");
			// Trimming makes a whitespace-only value count as empty. For example, "  " gives
			// "-stack_protector", while " 8 " gives "-stack_protector=8".
			String stackProVal = stackProValOpt.getStringValue().trim();
			String optEnum = option.getSelectedEnum();
			switch (optEnum) {
			case "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.stackProtector.yes": {
				command = setCommandForYesOrYesAll("-stack_protector",
						"-stack_protector=", stackProVal);
			}
			break;

			case "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.stackProtector.yesAll": {
				command = setCommandForYesOrYesAll("-stack_protector_all",
						"-stack_protector_all=", stackProVal);
			}
			break;

			default:
				break;
			}

		} catch (BuildException e) {
			// The exception is logged and the method falls through to return the command, which is
			// still empty here.
			CCRLMBPluginUtils.logException("", e);
		}

		return command;
	}

	/**
	 * Returns the bare flag when no value is given, otherwise the "=" form followed by the value.
	 */
	private String setCommandForYesOrYesAll(String commandDefault,
			String commandVal, String stackProVal) {
		String builCommand;
		if (stackProVal.isEmpty()) {
			builCommand = commandDefault;
		} else {
			builCommand = commandVal + stackProVal;
		}
		return builCommand;
	}

}
