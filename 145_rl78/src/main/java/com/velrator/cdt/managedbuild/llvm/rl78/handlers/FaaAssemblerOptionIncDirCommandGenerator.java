/*
 * Builds the command text for a string-list option. It resolves the file context through the macro
 * substitutor and reaches the configuration via the option context's parent. It then delegates to
 * the shared merge helper with a space separator and both flags true, which is its only difference
 * from the define generator.
 */
package com.velrator.cdt.managedbuild.llvm.rl78.handlers;

import com.velrator.cdt.managedbuild.llvm.core.utils.PluginUtils;
import com.velrator.cdt.managedbuild.llvm.rl78.utils.RL78LlvmUtilities;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class FaaAssemblerOptionIncDirCommandGenerator implements IOptionCommandGenerator {

	public FaaAssemblerOptionIncDirCommandGenerator() {

	}

	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
		IFileContextData context = RL78LlvmUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
		IConfiguration config =
				PluginUtils.getCurrentConfig(context.getOptionContextData().getParent());
		return RL78LlvmUtilities.mergeCommandForStringListOptions(config, option, " ", true, true);
	}
}
