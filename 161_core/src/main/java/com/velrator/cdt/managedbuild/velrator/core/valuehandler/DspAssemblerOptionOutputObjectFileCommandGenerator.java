/*
 * Emits the option's command text when the output file has an obj extension, compared without
 * case, or when there is no output file. Unlike the src and cmem generators, it never reads the
 * option's boolean value. Exceptions are logged and give an empty string.
 */
package com.velrator.cdt.managedbuild.velrator.core.valuehandler;

import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;
import com.velrator.cdt.managedbuild.velrator.core.internal.RTcMBPluginUtils;

import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

/**
 * Genearte -format OBJ option
 */
public class DspAssemblerOptionOutputObjectFileCommandGenerator implements IOptionCommandGenerator {

	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
		try {
			IFileContextData data = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
			// output is an .obj file or there is no output file
			if (((data.getOutputFileLocation() != null)
					&& ("obj".equalsIgnoreCase(data.getOutputFileLocation().getFileExtension())))
					|| (data.getOutputFileLocation() == null)) {
				return option.getCommand();
			} 
			return "";
		} catch (Exception e) {
			RTcMBPluginUtils.logException("Error generating command of DSP Assembler -format OBJ option", e);
			return "";
		}
	}

}
