/*
 * Turns a string-list option into one "-crc=" argument per non-blank entry, each followed by a
 * space, so ["A", " ", "B"] yields "-crc=A -crc=B " with a trailing space. A null option or list
 * gives an empty string, and a BuildException while reading the list is logged and also yields an
 * empty string.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class ConverterOptionCrcFormatCommandGenerator implements IOptionCommandGenerator {

	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
		if (option == null) {
			return "";
		}

		StringBuilder commandBuilder = new StringBuilder();
		try {
			String[] optionValues = option.getStringListValue();
			if (optionValues != null && optionValues.length > 0) {
				for (String optionValue : optionValues) {
					if (optionValue != null && !optionValue.isBlank()) {
						commandBuilder.append("-crc=").append(optionValue).append(" ");
					}
				}
			}
		} catch (BuildException e) {
			CCRXMBPluginUtils.logException("Cannot get crc option value", e);
		}

		return commandBuilder.toString();
	}

}
