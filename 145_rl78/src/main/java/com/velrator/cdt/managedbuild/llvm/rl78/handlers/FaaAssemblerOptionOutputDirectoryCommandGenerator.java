/*
 * Builds the output-directory argument from the output file location in the build's file context.
 * When that location is known, its folder is quoted and appended to the option's command.
 * Otherwise a workspace_loc expression naming the project's configuration folder is appended
 * unquoted.
 */
package com.velrator.cdt.managedbuild.llvm.rl78.handlers;

import com.velrator.cdt.managedbuild.llvm.rl78.internal.RL78LlvmMBPluginUtils;
import com.velrator.cdt.managedbuild.llvm.rl78.utils.RL78LlvmUtilities;

import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class FaaAssemblerOptionOutputDirectoryCommandGenerator implements IOptionCommandGenerator {

	public FaaAssemblerOptionOutputDirectoryCommandGenerator() {

	}

	/**
	 * @see org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator#generateCommand(org.eclipse.cdt.managedbuilder.core.IOption,
	 *      org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor)
	 */
	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
		IFileContextData context = RL78LlvmUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
		StringBuilder command = new StringBuilder();
		String defaultCommand = option.getCommand();
		try {
			if (context.getOutputFileLocation() != null) {
				// Example: output location Debug/src/a.o gives folder Debug/src, then Debug/src/
				// after adding the slash, and finally the argument "Debug/src/". A location of one
				// segment leaves an empty path, which becomes ./ instead.
				String path = context.getOutputFileLocation().removeLastSegments(1).toString(); // exclude the last (the
																								// file)

				if (!path.isEmpty()) {
					path += "/";
				} else {
					path = "./";
				}
				command.append(defaultCommand).append(" ").append(doubleQuotePath(path));

			} else {
				command.append(defaultCommand).append(" ").append("${workspace_loc:/${ProjName}/${ConfigName}}");
			}

		} catch (Exception e) {
			// On failure nothing has been appended yet, so an empty string is returned.
			RL78LlvmMBPluginUtils.logException("Error generating command of -output option", e);
		}
		return command.toString();
	}

    /**
     * Adds a double quote only on a side that lacks one, so "a becomes "a" and an already quoted
     * path is unchanged. Null or empty input yields an empty string.
     */
    public static String doubleQuotePath(String path) {
        if (path == null || path.isEmpty()) {
            return "";
        }
        String result = path;
        if (!result.startsWith("\"")) {
            result = "\"" + result;
        }
        if (!result.endsWith("\"")) {
            result = result + "\"";
        }
        return result;
    }
}
