/*
 * Produces a string list option's command by merging its values across the configuration found
 * through the file context. The values are joined directly to the option command with no
 * separator, and both boolean flags are false.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.common;

import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class BaseMergeStringListCommandGenerator implements IOptionCommandGenerator {

	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
		IFileContextData context = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
		// Without file or option context data the configuration stays null; the merge does not
		// read it here.
		IConfiguration config = context != null && context.getOptionContextData() != null
				? VelratorToolUtilities.getCurrentConfig(context.getOptionContextData().getParent()) : null;
		// Unlike the define-symbol generator's space or the -I generator's space, this passes an
		// empty separator.
		return VelratorToolUtilities.mergeCommandForStringListOptions(config, option, "", false, false);
	}
}
