/*
 * Emits -P together with -Xprep_path for a checked boolean option. The path names the folder of
 * the file being built, or is the make expression $(dir $@) when no file context or output
 * location is available. Both switches are built as one string, so they are added or omitted
 * together.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class CompilerOptionXprepPathCommandGenerator implements IOptionCommandGenerator {

	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
		
		try {
			boolean isChecked = option.getBooleanValue();
			
			// An unchecked option emits neither -P nor -Xprep_path.
			if (!isChecked) {
				return "";
			}

			IFileContextData contextData = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
			
			if (contextData == null || contextData.getOutputFileLocation() == null) {
				return "-P -Xprep_path=\"$(dir $@)\"";
			}

			// The file name is removed, e.g. Debug/src/a.obj gives -P -Xprep_path="Debug/src".
			String path = contextData.getOutputFileLocation().removeLastSegments(1).toString();
			return "-P -Xprep_path=\"" + path + "\"";
		} catch (BuildException e) {
			CCRHMBPluginUtils.logException("Error generating command of -P/-Xprep_path option", e);
		}
		
		return "";
	}
}
