/*
 * Emits the option's command, a space and an output directory. With an output file, the directory
 * is that path's parent, given a trailing slash and quoted. Without one, an unexpanded
 * workspace_loc variable for the project's configuration folder is used. Exceptions are logged,
 * and whatever was appended so far is returned.
 */
package com.velrator.cdt.managedbuild.velrator.core.valuehandler;

import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;
import com.velrator.cdt.managedbuild.velrator.core.internal.RTcMBPluginUtils;

import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

/**
 * Generate -output DIR option; if output dir is not defined, use DEFAULT DIR.
 */
public class DspAssemblerOptionOutputDirectoryCommandGenerator implements IOptionCommandGenerator {

	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
		IFileContextData context = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
		StringBuilder command = new StringBuilder();
		String defaultCommand = option.getCommand();
		try {
			String output = null;
			if (context.getOutputFileLocation() != null) { 
				// For example, out/Debug/a.obj becomes out/Debug and then out/Debug/.
				output = context.getOutputFileLocation().removeLastSegments(1).toString();
				if (!output.isEmpty()) {
					output = output + "/";
				} else {
					// A bare file name such as a.obj has no parent segments, so the current
					// directory is used.
					output = "./";
				}
				command.append(defaultCommand).append(" ").append(VelratorToolUtilities.doubleQuotePath(output));
				
			} else {
				command.append(defaultCommand).append(" ").append("${workspace_loc:/${ProjName}/${ConfigName}}");
			}
		} catch (Exception e) {
			RTcMBPluginUtils.logException("Error generating command of -output option", e);
		}
		return command.toString();
	}

}
