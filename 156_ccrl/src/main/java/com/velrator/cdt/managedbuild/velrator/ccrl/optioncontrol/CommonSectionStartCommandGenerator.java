/*
 * Builds the command-line fragment for a string option. It returns the option's command, a space
 * and the trimmed value, or an empty string when the value is blank or cannot be read.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class CommonSectionStartCommandGenerator implements IOptionCommandGenerator { 
    public CommonSectionStartCommandGenerator() { 
    } 
 
@Override
public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
	try {
		// Trimming first means a value made only of spaces counts as empty, so it is left off the
		// command line.
		String value = option.getStringValue().trim();
		if (value.isEmpty() == true) {
			return "";
		} else {
			return option.getCommand() + " " + value;
		}
	} catch (BuildException e) {
		// A failure to read the value is logged and yields an empty fragment, so the build
		// continues without this option.
		CCRLMBPluginUtils.logException("", e);
		return "";
	}
}
}
