package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

/**
 * The command generator for Linker input (-input) option.
 */
public class LinkerOptionInputFileCommandGenerator implements IOptionCommandGenerator {

	public LinkerOptionInputFileCommandGenerator() {
	}

	
	/**
	 * Produces nothing unless the context has an output file location; on any exception it logs
	 * and returns an empty string.
	 */
	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
		try {
			IFileContextData contextData = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
			if (contextData == null || contextData.getOutputFileLocation() == null) {
	            // no output location known: nothing to generate
	            return "";
	        }
			IBuildObject object = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
			IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(object);
			return handleOptionCommand(option, currentConfig);
		} catch (Exception e) {
			CCRHMBPluginUtils.logException("Error generating command of " + option + " option", e);
		}
		return "";
	}

	/** 
	 * Build the option command from each input file according to its file extension.
	 * 
	 * @param option - the input option to calculate command base on
	 * @param currentConfig - the configuration related to the option and tool using
	 * @return the corresponding command of the option
    */
	private String handleOptionCommand(IOption option, IConfiguration currentConfig) {
		try {
			StringBuilder result = new StringBuilder();
			// Each file is mapped by its extension; files that map to an empty command are
			// dropped, and the pieces are joined with single spaces.
			for(String inputFile : option.getStringListValue()) {
				String cmd = CCRHUtilities.calculateCommandOfLinkerInputByFileExtension(inputFile);
				if (!cmd.isEmpty()) {
					result.append(cmd).append(" ");
				}
			}
			// The trim removes the trailing space left by the last append, and an empty list gives
			// "".
			return result.toString().trim();
		} catch (Exception e) {
			CCRHMBPluginUtils.logException("Error handling command of " + option + " option", e);
		}
		return "";
	}	
}
