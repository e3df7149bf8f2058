/*
 * Builds the linker arguments for the input file list. The result is an empty string when custom
 * linkage order is on or isNotSubCommandFile reports false. processInputFileOptCommand expands
 * placeholders in the list, quotes each path and picks a flag: -binary for the bin extension or a
 * bin/bmp entry with a parenthesised suffix, -library for lib and libelf, and -input for
 * everything else.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class LinkerOptionInputFileCommandGenerator implements IOptionCommandGenerator {

	private static final String BIN = "bin";
	private static final String LIB = "lib";
	private static final String LIB_ELF = "libelf";
	
	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
		IBuildObject tool = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
		String command = "";
		// If the build object taken from the substitutor is not a tool, no options are read and
		// the empty command is returned.
		if (tool instanceof ITool){
			IOption useCustomLinkageOrder = ((ITool) tool).getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.useCustomLinkageOrder");
			IOption inputFilesOption = ((ITool) tool).getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.inputFile");
			IConfiguration config = VelratorToolUtilities.getCurrentConfig(tool);
			try {
				if (!useCustomLinkageOrder.getBooleanValue()) {
					if(CCRXApplicationCalculatorUtilities.isNotSubCommandFile(config)){	
						command = processInputFileOptCommand(inputFilesOption, config);
					}
				}
			} catch (BuildException e) {
				CCRXMBPluginUtils.logException("", e);
			}
		}
		
		return command;
	}

	private String processInputFileOptCommand(IOption inputFilesOption, IConfiguration config) {
		String command = "";
		try {
			String[] inputFiles = VelratorToolUtilities.parsePlaceHolder(config, inputFilesOption.getStringListValue()); 
			// Entries whose extension is null or empty are skipped and get no flag. Extension
			// comparisons ignore case.
			for(String inputFile : inputFiles)
			{
				inputFile = VelratorToolUtilities.doubleQuotePath(inputFile);
				String ext = VelratorToolUtilities.getInputFileExtension(inputFile);
				
				if(ext == null || ext.isEmpty()) 
					continue;
				
				// The pattern is matched against the quoted path and requires a double quote at
				// the very end. A quoted entry ending in .bmp(name) therefore becomes -binary even
				// when its extension is not bin.
				String binaryFile = ".+\\.(bin|bmp)\\(.+\\)\"$";
				if (ext.equalsIgnoreCase(BIN) || inputFile.matches(binaryFile)) {
					// Trimming before each append drops the leading space. For a.obj then b.lib,
					// the first pass gives " -input=..." and the second gives "-input=...
					// -library=...", so a result built from a single entry keeps its leading
					// space.
					command = command.trim() + " -binary=" + inputFile;
				} else if(ext.equalsIgnoreCase(LIB) || ext.equalsIgnoreCase(LIB_ELF)){
					command = command.trim() + " -library=" + inputFile;
				} else {
					// all cases remained
					command = command.trim() + " -input=" + inputFile;
				} 
			} 
		} catch (BuildException e) {
			CCRXMBPluginUtils.logException("", e);
		}
		return command;
	}

}
