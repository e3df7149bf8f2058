/*
 * Turns the linker's input-file list into -binary, -library and -input arguments. This is skipped
 * when the configuration uses a link order. In that case generateCommand returns an empty string.
 * Otherwise processInputFileOptCommand resolves placeholders in each entry, quotes it, and sorts
 * it by its extension.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

/**
 * Control add path to object file via -INPut
 *
 */
public class LinkerOptionInputFileCommandGenerator implements IOptionCommandGenerator {

	/**
	 * These extensions are compared ignoring case.
	 */
	private static final String BIN = "bin";
	private static final String LIB = "lib";
	private static final String LIB_ELF = "libelf";

	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
		IBuildObject tool = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
		String command = "";
		if (tool instanceof ITool) {
			IConfiguration config = VelratorToolUtilities.getCurrentConfig(tool);
			// When a link order is in use, no input arguments are produced here.
			if (!CCRLUtilities.isUsedLinkOrder(config)) {
				command = processInputFileOptCommand(
						((ITool) tool).getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.inputFile"),
						config);
			}
		}
		return command;
	}

	/**
	 * Builds the -input, -library and -binary options for the configured input files.
	 *
	 * @param inputFilesOption
	 * @param config
	 * @return
	 */
	private String processInputFileOptCommand(IOption inputFilesOption, IConfiguration config) {
		String command = "";
		try {
			// Placeholders are resolved against the configuration before any entry is classified.
			String[] inputFiles = VelratorToolUtilities.parsePlaceHolder(config, inputFilesOption.getStringListValue());
			for (String inputFile : inputFiles) {
				inputFile = VelratorToolUtilities.doubleQuotePath(inputFile);
				String ext = VelratorToolUtilities.getInputFileExtension(inputFile);
				// Entries with a null or empty extension are skipped silently.
				if (ext != null && !ext.isEmpty()) {
					// The pattern matches a quoted entry with a .bin or .bmp name followed by a
					// parenthesised part. For example, a path ending in img.bmp(SEC) followed by a
					// closing quote matches at the final quote.
					String binaryFile = ".+\\.(bin|bmp)\\(.+\\)\"$";
					if (ext.equalsIgnoreCase(BIN) || inputFile.matches(binaryFile)) {
						// The accumulated text is trimmed before each append, which drops only the
						// leading space. For example, entries a.obj and b.lib give "-input=a.obj
						// -library=b.lib". A single entry keeps its leading space.
						command = command.trim() + " -binary=" + inputFile;
					} else if (ext.equalsIgnoreCase(LIB) || ext.equalsIgnoreCase(LIB_ELF)) {
						command = command.trim() + " -library=" + inputFile;
					} else {
						command = command.trim() + " -input=" + inputFile;
					}
				}
			}
			return command;
		} catch (BuildException e) {
			// On failure the error is logged and the arguments built so far are returned.
			CCRLMBPluginUtils.logException("", e);
		}
		return command;
	}

}
