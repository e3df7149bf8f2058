/*
 * Emits the option's command text when the boolean option is on and the output file has a src
 * extension, compared without case, or there is no output file. Any exception, including one from
 * the context lookup inside the try, is logged and turns into an empty string.
 */
package com.velrator.cdt.managedbuild.velrator.core.valuehandler;

import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;
import com.velrator.cdt.managedbuild.velrator.core.internal.RTcMBPluginUtils;

import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

/**
 * Generate -format ASM option
 */
public class DspAssemblerOptionOutputAssemblerFileCommandGenerator implements IOptionCommandGenerator {

	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
		try {
			IFileContextData data = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
			// output is a .src file or there is no output file, and the option is set
			if ((((data.getOutputFileLocation() != null)
					&& ("src".equalsIgnoreCase(data.getOutputFileLocation().getFileExtension())))
					|| (data.getOutputFileLocation() == null))
					&& option.getBooleanValue()) {
				// For example, output test.SRC with the option on returns the command, while
				// test.obj returns an empty string.
				return option.getCommand();
			} 
			return "";
		} catch (Exception e) {
			RTcMBPluginUtils.logException("Error generating command of DSP Assembler -format ASM option", e);
			return "";
		}
	}

}
