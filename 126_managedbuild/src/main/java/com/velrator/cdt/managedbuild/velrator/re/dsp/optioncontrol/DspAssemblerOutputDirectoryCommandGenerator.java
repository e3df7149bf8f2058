/*
 * Builds the DSP assembler's output directory flag: the option's command, a space, then a
 * directory. The directory comes from the file context in the macro substitutor, or is a
 * workspace_loc macro for the project's configuration folder when no output file is known.
 */
package com.velrator.cdt.managedbuild.velrator.re.dsp.optioncontrol;

import com.velrator.cdt.managedbuild.re.internal.AsspMBPluginUtils;
import com.velrator.cdt.managedbuild.re.utils.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

/**
 * Command generator for the "Output Directory" option for DSP Assembler on Linux/Windows
 *
 */
public class DspAssemblerOutputDirectoryCommandGenerator implements
		IOptionCommandGenerator {

	@Override
	public String generateCommand(IOption option,
			IVariableSubstitutor macroSubstitutor) 
	{
		IFileContextData context = VelratorToolUtilities.getContextDataFromMacroSubstitutor( macroSubstitutor );
		StringBuilder command = new StringBuilder();
		String defaultCommand = option.getCommand();

		try {
			if(context.getOutputFileLocation() != null)
			{
				// Drops the file name and adds a trailing slash, so /ws/p/Debug/a.obj becomes
				// /ws/p/Debug/ before doubleQuotePath wraps it.
				String path = VelratorToolUtilities.doubleQuotePath( context.getOutputFileLocation().removeLastSegments( 1 ).toString() + "/" );
				command.append(defaultCommand).append(" ").append(path);
			} else {
				command.append(defaultCommand).append(" ").append("${workspace_loc:/${ProjName}/${ConfigName}}");
			}
		} catch (Exception e) {
			// Nothing has been appended when these calls fail, a null context included, so "" is
			// returned.
			AsspMBPluginUtils.logException("", e);
		}

		return command.toString();
	}
}
