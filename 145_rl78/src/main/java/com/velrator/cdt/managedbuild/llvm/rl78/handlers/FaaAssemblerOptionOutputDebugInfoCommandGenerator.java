/*
 * Emits the option's command only when its boolean value is false. When the option is set, or
 * reading it fails for any reason, the result is an empty string, and a failure is also logged.
 */
package com.velrator.cdt.managedbuild.llvm.rl78.handlers;

import com.velrator.cdt.managedbuild.llvm.rl78.internal.RL78LlvmMBPluginUtils;

import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class FaaAssemblerOptionOutputDebugInfoCommandGenerator implements IOptionCommandGenerator {

	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {

		try {
			if(option.getBooleanValue()) {
				return "";
			}
			return option.getCommand();

		} catch (Exception e) {
			RL78LlvmMBPluginUtils.logException("Error generating command of DSP Assembler -no_debug_info option", e);
			return "";
		}

	}

}
