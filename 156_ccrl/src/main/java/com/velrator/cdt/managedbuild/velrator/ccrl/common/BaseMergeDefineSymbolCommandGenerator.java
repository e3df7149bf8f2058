package com.velrator.cdt.managedbuild.velrator.ccrl.common;

import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

/**
 * Merges the string list values of the option across the configuration, joined to the command with a space
 * (right after a command that ends with "="), for define symbols.
 */
public class BaseMergeDefineSymbolCommandGenerator implements IOptionCommandGenerator {

	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
		IFileContextData context = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
		// The context from the substitutor must be non-null here; it is dereferenced without a
		// check.
		IConfiguration config = VelratorToolUtilities.getCurrentConfig(context.getOptionContextData().getParent());
		return VelratorToolUtilities.mergeCommandForStringListOptions(config, option, option.getCommand().endsWith("=") ? "" : " ", false, false);
	}
}
