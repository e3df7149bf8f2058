/*
 * Builds the linker's -form=absolute argument with an -output path that names the configuration's
 * artifact. The configuration is found through the option context carried by the macro
 * substitutor. The option value itself is never read, so every successful call produces the same
 * text for a given configuration. Any exception along the way is logged, and the empty string is
 * returned.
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
 * The linker option command generator for Linker -form=absolute option
 * 
 */
public class LinkerOptionFormAbsoluteCommandGenerator implements IOptionCommandGenerator {
	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
		String command = "";
		try {
			IFileContextData contextData = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
			IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(contextData.getOptionContextData().getParent());
			// The name is trimmed at both ends but the extension only at its end; for example,
			// "demo" and "abs" give "demo.abs".
			String outputFile = currentConfig.getArtifactName().trim() + "." + currentConfig.getArtifactExtension().stripTrailing();
			command = "-form=absolute -output=\"" + outputFile+"\"";
		} catch (Exception e) {
			CCRHMBPluginUtils.logException("Error generating command of -form=absolute option", e);
		}
		return command;
	}
}
