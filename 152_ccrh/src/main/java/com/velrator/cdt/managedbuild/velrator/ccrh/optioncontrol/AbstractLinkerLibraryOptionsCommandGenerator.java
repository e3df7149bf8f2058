/*
 * Builds linker -library= arguments for library files under the toolchain's lib/v850e3v5 folder;
 * subclasses choose the files through getLibraryFiles. generateCommand returns an empty string
 * when the option is off, the macro context or its output location is missing, or TCINSTALL does
 * not resolve. Any exception is logged and also gives an empty string.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.CdtVariableResolver;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public abstract class AbstractLinkerLibraryOptionsCommandGenerator implements IOptionCommandGenerator {
	private static final String COMMAND = "-library=";

	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
		try {
			if (!isOptionUsed(option)) { return ""; }
			IFileContextData contextData = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
			if (contextData == null || contextData.getOutputFileLocation() == null) { return ""; }
			Path v850e3v5FolderPath = getV850e3v5FolderPath(macroSubstitutor);
			if (v850e3v5FolderPath == null) { return ""; }
			return handleCommand(v850e3v5FolderPath, option, macroSubstitutor);
		} catch (Exception e) {
			CCRHMBPluginUtils.logException("Error generating command of " + option + " option", e);
		}
		return "";
	}

	private String handleCommand(Path v850e3v5FolderPath, IOption option, IVariableSubstitutor macroSubstitutor) {
		StringBuilder command = new StringBuilder();
		String[] files = getLibraryFiles(option, macroSubstitutor);
		// Blank entries are skipped and the rest are trimmed. For files {"a.lib", " ", "b.lib"},
		// the result is -library= with the quoted <TCINSTALL>/lib/v850e3v5/a.lib, a space, then
		// the same for b.lib, and the last space is trimmed.
		for (String file : files) {
			if (!(file.trim().isEmpty())) {
				command.append(COMMAND);
				command.append(VelratorToolUtilities.doubleQuotePath(v850e3v5FolderPath.resolve(file.trim()).toString()));
				command.append(" ");
			}
		}
		return command.toString().trim();
	}

	/**
	 * By default the option is used when its boolean value is true, and a read error counts as
	 * unused. Subclasses may override this.
	 */
	protected boolean isOptionUsed(IOption option) {
		try {
			return option.getBooleanValue();
		} catch (Exception e) {
			CCRHMBPluginUtils.logException("Error getting value of " + option + " option", e);
		}
		return false;
	}

	private Path getV850e3v5FolderPath(IVariableSubstitutor macroSubstitutor) {
		try {
			String toolchainPath = CdtVariableResolver.resolveToString("${TCINSTALL}", macroSubstitutor);
			if (toolchainPath == null || toolchainPath.isEmpty()) { return null; }
			// Paths.get joins the parts with the platform's separator.
			return Paths.get(toolchainPath, "lib", "v850e3v5");
		} catch (Exception e) {
			CCRHMBPluginUtils.logException("Error getting path of v850e3v5 folder", e);
		}
		return null;
	}

	protected abstract String[] getLibraryFiles(IOption option, IVariableSubstitutor macroSubstitutor);
}
