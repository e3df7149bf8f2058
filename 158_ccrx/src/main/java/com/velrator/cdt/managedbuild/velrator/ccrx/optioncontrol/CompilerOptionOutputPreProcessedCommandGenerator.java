/*
 * Emits the -output=prep argument when the preprocessed-output boolean is set. It uses make's
 * directory of the target when there is no per-file output location, or the parent folder of a .p
 * output. Outputs that are not .p files and a cleared option give an empty string, and exceptions
 * are logged and also give an empty string.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class CompilerOptionOutputPreProcessedCommandGenerator implements
		IOptionCommandGenerator {

	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
		IFileContextData contextData = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);

		try {
			boolean check = option.getBooleanValue();
			
			if (!check) {
				return "";  //$NON-NLS-1$
			}

			if (contextData == null || contextData.getOutputFileLocation() == null) {
				return "-output=prep -prep_path=\"$(dir $@)\"";  //$NON-NLS-1$
			}
			if( !"p".equals(contextData.getOutputFileLocation().getFileExtension())) {  //$NON-NLS-1$
				return ""; //$NON-NLS-1$
			}
			// Example: output src/a.p gives -prep_path="src"; a bare a.p has an empty parent and
			// uses ".".
			String path  = contextData.getOutputFileLocation().removeLastSegments(1).toString();
			path = path.isEmpty() ? "." : path  ; //$NON-NLS-1$
			return "-output=prep -prep_path=\"" + path + "\"" ; //$NON-NLS-1$ //$NON-NLS-2$
		} catch (Exception e) {
			CCRXMBPluginUtils.logException("", e);	//$NON-NLS-1$
		}

		return "";
	}




}
