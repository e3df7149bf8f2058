/*
 * Inverts a boolean option: it emits the command text only when the option is off and nothing when
 * it is on. Any exception while reading the value is logged and produces an empty string, which
 * leaves the flag out.
 */
package com.velrator.cdt.managedbuild.velrator.core.valuehandler;

import com.velrator.cdt.managedbuild.velrator.core.internal.RTcMBPluginUtils;

import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

/**
 * Generate -no_debug_info option when the option is not set
 */
public class DspAssemblerOptionOutputDebugInfoCommandGenerator implements IOptionCommandGenerator {

	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
		try {
			if (option.getBooleanValue()) {
				return "";
			} else {
				return option.getCommand();
			}
		} catch (Exception e) {
			RTcMBPluginUtils.logException("Error generating command of DSP Assembler -no_debug_info option", e);
			return "";
		}		
	}
}
