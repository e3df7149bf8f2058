/*
 * Emits the option's command, a space and the trimmed string value, or nothing when the trimmed
 * value is empty. A BuildException while reading the option is logged and yields an empty string.
 */
package com.velrator.cdt.managedbuild.velrator.core.valuehandler;

import com.velrator.cdt.managedbuild.velrator.core.internal.RTcMBPluginUtils;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class DspAssemblerOptionSectionCommandGenerator implements IOptionCommandGenerator {

	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
		try {
			// For example, a value of "  .text " becomes ".text", so the result is the command
			// followed by " .text".
			String value = option.getStringValue().trim();
			if(value.isEmpty()) {
				return "";
			}
			return option.getCommand() + " " + value;
		} catch (BuildException e) {
			RTcMBPluginUtils.logException("Error generating command DSP assmbler section options", e);
			return "";
		}
	}
}
