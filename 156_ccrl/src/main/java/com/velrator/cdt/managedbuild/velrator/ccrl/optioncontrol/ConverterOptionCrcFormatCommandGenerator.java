package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

/**
 * This class is used to command generator of -crc option of converter
 *
 */
public class ConverterOptionCrcFormatCommandGenerator implements IOptionCommandGenerator {

	/**
	 * Emits one "-crc=<value> " per list entry, so ["a","b"] gives "-crc=a -crc=b " with a
	 * trailing space.
	 */
	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
		StringBuilder commandBuilder = new StringBuilder();
		String optionValue = null;
		// A null option, a null list or a read failure yields an empty string, and nothing for the
		// option is emitted.
		if (option != null) {
			try {
				// call api to get list value of option
				String[] optionValues = option.getStringListValue();

				// check list value
				if (optionValues != null) {
					// add one -crc option for each value
					for (String value : optionValues) {
						optionValue = value;
						commandBuilder.append("-crc");
						commandBuilder.append("=");
						commandBuilder.append(optionValue);
						commandBuilder.append(" ");
					}
				}
			} catch (BuildException e) {
				CCRLMBPluginUtils.logException("Cannot get crc option value", e);
			}
		}
		return commandBuilder.toString();
	}

}
