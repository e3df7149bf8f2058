/*
 * Builds the linker's -form=library argument plus an -output path for the configuration's
 * artifact. The selected enum picks the variant: the system-library choice adds =s, and anything
 * else uses plain -form=library. The output name comes from the artifact name and extension,
 * reached through the substitutor's option context. Any exception is logged, and the result is
 * then empty.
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
 * The linker option command generator for Linker -form=library option
 * 
 */
public class LinkerOptionFormLibraryCommandGenerator implements IOptionCommandGenerator {
	
	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
		String command = "";
		try {
			String formCommand = "";
			if ("com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.formLib.sysLib".equalsIgnoreCase(option.getSelectedEnum())) {
				formCommand = "-form=library=s";
			} else {
				formCommand = "-form=library";
			}
			
			IFileContextData contextData = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
			IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(contextData.getOptionContextData().getParent());
			String outputFile = currentConfig.getArtifactName().trim() + "." + currentConfig.getArtifactExtension().stripTrailing();
			// Example: the system-library choice with artifact "mylib" and extension "lib" yields
			// -form=library=s -output="mylib.lib".
			command = formCommand + " -output=\"" + outputFile +"\"";
		} catch (Exception e) {
			CCRHMBPluginUtils.logException("Error getting command of -form=library option",e);
		}
		return command;
	}
}
