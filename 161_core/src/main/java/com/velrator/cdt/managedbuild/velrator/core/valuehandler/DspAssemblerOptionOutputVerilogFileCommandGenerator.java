/*
 * Emits the option's command text when the boolean option is on and the output file has a cmem
 * extension, compared without case, or there is no output file. Otherwise it emits nothing. Any
 * exception, including one from the context lookup inside the try, is logged and turns into an
 * empty string.
 */
package com.velrator.cdt.managedbuild.velrator.core.valuehandler;

import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;
import com.velrator.cdt.managedbuild.velrator.core.internal.RTcMBPluginUtils;

import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

/**
 * Generate -format VERILOG option
 */
public class DspAssemblerOptionOutputVerilogFileCommandGenerator implements IOptionCommandGenerator {

	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
		try {
			IFileContextData data = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
			// output is a .cmem file or there is no output file, and the option is set
			if ((((data.getOutputFileLocation() != null)
					&& ("cmem".equalsIgnoreCase(data.getOutputFileLocation().getFileExtension())))
					|| (data.getOutputFileLocation() == null))
					&& option.getBooleanValue()) {
				// For example, output rom.CMEM with the option on returns the command, while
				// rom.obj returns an empty string.
				return option.getCommand();
			} 
			return "";
		} catch (Exception e) {
			RTcMBPluginUtils.logException("Error generating command of DSP Assembler -format VERILOG option", e);
			return "";
		}
	}

}
