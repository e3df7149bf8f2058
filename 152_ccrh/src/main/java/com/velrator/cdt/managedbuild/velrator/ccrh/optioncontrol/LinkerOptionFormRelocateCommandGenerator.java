/*
 * Emits -form=relocate with an -output path only while the boolean option is checked; when it is
 * unchecked, the result is the empty string. The configuration comes from the option context in
 * the macro substitutor, and exceptions are logged rather than thrown.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

/** 
 * The linker option command generator for Linker -form=relocate option 
 * 
 */
public class LinkerOptionFormRelocateCommandGenerator implements IOptionCommandGenerator {

	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
		String command = "";
		try {
			if (option.getBooleanValue()) {
				IFileContextData contextData = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
				IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(contextData.getOptionContextData().getParent());
				String outputFileName = currentConfig.getArtifactName().trim();
				// The artifact extension is not used here, so the file always ends in .rel; for
				// example, artifact " demo " gives -output="demo.rel" after trimming.
				command = "-form=relocate -output=\"" + outputFileName +".rel\"";
			} 
		} catch (Exception e) {
			CCRHMBPluginUtils.logException("Error generating command of -form=relocate option", e);
		}
		return command;
	}
}
