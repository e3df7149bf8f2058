package com.velrator.cdt.managedbuild.velrator.ccrh.common;

import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

/**
 * Extends IOptionCommandGenerator to merge the effect of command generators of mutiple options which have same
 * superClassId. Base Include path generator
 * 
 */
public class BaseOptionICommandGenerator implements IOptionCommandGenerator {

	/**
	 * Merge the direct setting of the tool's options
	 * 
	 */
	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
		IFileContextData context = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
		IConfiguration config = VelratorToolUtilities.getCurrentConfig(context.getOptionContextData().getParent());
		// Same merge as the define-symbol generator but with both flags set to true, which is what
		// distinguishes the include-path handling.
		return VelratorToolUtilities.mergeCommandForStringListOptions(config, 
				option,
				"",
				true, 
				true);
	}

}
