/*
 * Turns a list-valued option into command text by passing it, a prefix and the configuration found
 * through the substitutor's option context to a shared merge helper.
 */
package com.velrator.cdt.managedbuild.velrator.re.dsp.common;

import com.velrator.cdt.managedbuild.re.utils.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class BaseMergePathCommandGenerator implements IOptionCommandGenerator {

	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
		String preffix = ""; //$NON-NLS-1$
		String INC_DIR_OPTION_ID = "com.velrator.cdt.managedbuild.velrator.assp.dsp.option.incDir"; //$NON-NLS-1$
		// Only the include-directory option, matched by base ID ignoring case, gets a one-space
		// prefix; every other option gets an empty one.
		if(INC_DIR_OPTION_ID.equalsIgnoreCase(option.getBaseId())){
			preffix = " "; //$NON-NLS-1$
		}
		IFileContextData context = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
		IConfiguration config = null;
		// Without file or option context the configuration stays null instead of the lookup chain
		// throwing.
		if(context != null && context.getOptionContextData() != null){
			config = VelratorToolUtilities.getCurrentConfig(context.getOptionContextData().getParent());
		}
		// Both trailing flags are true here, unlike the string-list generator.
		return VelratorToolUtilities.mergeCommandForStringListOptions(config, option, preffix, true, true);
	}

}
