/*
 * Turns a string-list option into command text through the same merge helper as the path
 * generator, differing only in which options get a space prefix and in passing false for both
 * trailing flags.
 */
package com.velrator.cdt.managedbuild.velrator.re.dsp.common;

import com.velrator.cdt.managedbuild.re.utils.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class BaseMergeStringListCommandGenerator implements IOptionCommandGenerator {

	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
		// The base ID is read once here because it is compared against two option IDs below.
		String optionID = option.getBaseId();
		String preffix = ""; //$NON-NLS-1$
		// Both the define and the include-directory options, matched by base ID ignoring case, get
		// a one-space prefix; any other option gets none.
		if(optionID.equalsIgnoreCase("com.velrator.cdt.managedbuild.velrator.assp.dsp.option.define") //$NON-NLS-1$
				|| optionID.equalsIgnoreCase("com.velrator.cdt.managedbuild.velrator.assp.dsp.option.incDir")){ //$NON-NLS-1$
			preffix = " "; //$NON-NLS-1$
		}
		IFileContextData context = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
		// Without file or option context data the configuration stays null, as in the path
		// generator; the merge does not read it here.
		IConfiguration config = context != null && context.getOptionContextData() != null
				? VelratorToolUtilities.getCurrentConfig(context.getOptionContextData().getParent()) : null;
		return VelratorToolUtilities.mergeCommandForStringListOptions(config, option, preffix, false, false);
	}

}
