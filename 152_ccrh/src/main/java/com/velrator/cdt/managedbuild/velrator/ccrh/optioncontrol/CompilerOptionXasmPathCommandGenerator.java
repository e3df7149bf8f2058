/*
 * Emits -Xasm_path pointing at the folder of the file being built, but only when its boolean
 * option is checked. The folder comes from the file context's output location with the file name
 * dropped. When no context or location is available, the make expression $(dir $@) is quoted in
 * instead, so make supplies the target's folder.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class CompilerOptionXasmPathCommandGenerator implements IOptionCommandGenerator {

	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {

		try {
			boolean isChecked = option.getBooleanValue();

			// Unchecked means no switch at all, not an empty path.
			if (!isChecked) {
				return "";
			}

			IFileContextData contextData = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);

			if (contextData == null || contextData.getOutputFileLocation() == null) {
				return "-Xasm_path=\"$(dir $@)\"";
			}

			// For example, an output location of Debug/src/a.obj gives -Xasm_path="Debug/src".
			String path = contextData.getOutputFileLocation().removeLastSegments(1).toString();
			return "-Xasm_path=\"" + path + "\"";
		} catch (BuildException e) {
			CCRHMBPluginUtils.logException("Error generating command of -Xasm_path option", e);
		}
		return "";
	}
}
