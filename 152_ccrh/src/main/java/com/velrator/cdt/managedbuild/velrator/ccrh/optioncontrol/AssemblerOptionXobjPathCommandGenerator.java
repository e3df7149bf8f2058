/*
 * Builds -Xobj_path= naming the quoted directory of the current output file for the assembler.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class AssemblerOptionXobjPathCommandGenerator implements IOptionCommandGenerator {

	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
		IFileContextData contextData = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
		if (contextData != null && contextData.getOutputFileLocation() != null) {
			// removeLastSegments(1) drops the file name, and toString uses / separators, so output
			// obj/src/a.obj gives -Xobj_path="obj/src".
			String path = contextData.getOutputFileLocation().removeLastSegments(1).toString();
			return "-Xobj_path=\"" + path + "\"";
		} else {
			// No output file location known: let make use the target's directory
			return "-Xobj_path=\"$(dir $@)\"";
		}
	}

}
