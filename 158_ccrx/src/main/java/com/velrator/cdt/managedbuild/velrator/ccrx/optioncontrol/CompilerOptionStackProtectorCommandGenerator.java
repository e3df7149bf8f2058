/*
 * Turns the selected stack-protector enum value into a compiler argument, with an optional number
 * taken from the separate stackProtectorNum option. The yes choice emits -stack_protector and the
 * yes-all choice emits -stack_protector_all. When the number option's trimmed value is non-empty,
 * =value is appended to either. Any other selection gives an empty string.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class CompilerOptionStackProtectorCommandGenerator implements IOptionCommandGenerator {
	@Override
	public String generateCommand(IOption option,
			IVariableSubstitutor macroSubstitutor) {
		// The object resolved from the macro substitutor is the context used to look up the number
		// option.
		IBuildObject configuration = VelratorToolUtilities
				.getToolFromMacroSubstitutor(macroSubstitutor);
		// Stays empty for the default branch and when a BuildException is logged.
		String command = "";
		try {
			IOption stackProValOpt = VelratorToolUtilities.getOptionById(
					configuration,
					"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.stackProtectorNum");
			String stackProVal = stackProValOpt.getStringValue().trim();
			String optEnum = option.getSelectedEnum();
			switch (optEnum) {
			case "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.stackProtector.yes":
				command = setCommandForYesOrYesAll("-stack_protector",
												   "-stack_protector=", 
												   stackProVal);
				break;
			case "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.stackProtector.yesAll":
				command = setCommandForYesOrYesAll("-stack_protector_all", 
												   "-stack_protector_all=", 
												   stackProVal);
				break;
			default:
				break;
			}
		} catch (BuildException e) {
			CCRXMBPluginUtils.logException("", e);
		}
		return command;
	}
	/**
	 * With stackProVal "8" and the yes choice, this gives -stack_protector=8; with an empty value,
	 * it gives just -stack_protector.
	 */
	private String setCommandForYesOrYesAll(String commandDefault, String commandVal, String stackProVal){
		String builCommand;
		if(stackProVal.isEmpty()) {
			builCommand = commandDefault;
		} else {
			builCommand = commandVal + stackProVal;
		}
		return builCommand;
	}
}
