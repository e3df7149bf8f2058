package com.velrator.cdt.managedbuild.velrator.re.dsp.optioncontrol;

import com.velrator.cdt.managedbuild.re.internal.AsspMBPluginUtils;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

/**
 * Command generator for the "Section Start" option that fills up the command field with the content 
 * of the "Section Start" line edit box present in Section tab of IDE or an empty string if it is empty
 *
 */

public class CommonSectionStartCommandGenerator implements IOptionCommandGenerator {

	@Override
	public String generateCommand(IOption option,
			IVariableSubstitutor macroSubstitutor) {
		try {
			// The value is trimmed first, so a box holding only spaces counts as empty and emits
			// nothing rather than a bare option flag.
			String value = option.getStringValue().trim();
			if (value.isEmpty()) {
				return "";
			}
			else
				return option.getCommand() + " " + value;
		} catch (BuildException e) {
			AsspMBPluginUtils.logException("", e);
		}
		// Reached only when reading the value fails; the error is logged and the option is left
		// off the command line.
		return "";
	}

}
