/*
 * Emits the -E flag only when the boolean option is on and the output file either has an ecommand
 * extension, compared without case, or is absent. In every other case it emits nothing. A
 * BuildException while reading the option is logged and also yields an empty string.
 */
package com.velrator.cdt.managedbuild.velrator.core.valuehandler;

import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;
import com.velrator.cdt.managedbuild.velrator.core.internal.RTcMBPluginUtils;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

/**
 * To generate -E command
 */
public class DspAssemblerOptionECommandGenerator implements IOptionCommandGenerator {

	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
		try {
			IFileContextData data = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
			// output is an .ecommand file or there is no output file, and the option is set
			if ((((data.getOutputFileLocation() != null)
					&& ("ecommand".equalsIgnoreCase(data.getOutputFileLocation().getFileExtension())))
					|| (data.getOutputFileLocation() == null))
							&& option.getBooleanValue()) {
				// For example, output main.ECOMMAND with the option on gives -E, and output
				// main.obj gives an empty string.
				return "-E";
			} 
			return "";
		} catch (BuildException e) {
			RTcMBPluginUtils.logException("Error generating command of DSP Assembler -E option", e);
			return "";
		}		
	}

}
