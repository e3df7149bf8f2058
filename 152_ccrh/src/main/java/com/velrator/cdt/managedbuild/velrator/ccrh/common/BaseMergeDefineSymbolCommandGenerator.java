/*
 * Produces the command for a string-list option by taking the configuration from the macro
 * substitutor's file context and passing it, with an empty string and two false flags, to the
 * shared merge routine. This is the same routine the include-path generator calls with both flags
 * true.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.common;

import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

/**
 * This class extends IOptionCommandGenerator to generate command for options defineSymbolStmt and defineSymbol.
 * 
 */
public class BaseMergeDefineSymbolCommandGenerator implements IOptionCommandGenerator {

	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {

		IFileContextData context = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
		IConfiguration config = VelratorToolUtilities.getCurrentConfig(context.getOptionContextData().getParent());

		return VelratorToolUtilities.mergeCommandForStringListOptions(config, option, "", false, false);
	}
}
