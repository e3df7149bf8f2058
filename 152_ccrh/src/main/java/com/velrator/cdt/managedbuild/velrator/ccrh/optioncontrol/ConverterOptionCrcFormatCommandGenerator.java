/*
 * Turns a list of CRC format values into repeated -crc= arguments.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHMBPluginUtils;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

/**
 * Command generator for the CRC format option (-crc)
 */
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
					// Null and blank entries are skipped, so an empty or all-blank list yields an
					// empty string.
					if (optionValue != null && !optionValue.isBlank()) {
						// Example: values a and b produce "-crc=a -crc=b " with a trailing space.
						commandBuilder.append("-crc=").append(optionValue).append(" ");
					}
				}
			}
		}
		catch (BuildException e) {
			// The only throwing call runs before anything is appended, so a failure returns an
			// empty string.
			CCRHMBPluginUtils.logException("Cannot get crc option value", e);
		}
		return commandBuilder.toString();
	}
}
