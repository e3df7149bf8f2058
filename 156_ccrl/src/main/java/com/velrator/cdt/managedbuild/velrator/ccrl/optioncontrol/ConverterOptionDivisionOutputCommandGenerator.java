/*
 * Builds the converter's divided-output arguments from the option's string list, one " -output="
 * entry per quoted path. It does so only when file context data exists and has no output file
 * location.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

/**
 *     Generate command for the Division Output option.
 */
public class ConverterOptionDivisionOutputCommandGenerator implements IOptionCommandGenerator {
	
	/* (non-Javadoc)
	 * @see org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator#generateCommand(org.eclipse.cdt.managedbuilder.core.IOption, org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor)
	 */
	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
		StringBuilder command = new StringBuilder();
		
		// Only generated when the context has no output file location
		IFileContextData data = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
		// A null context, or a context with an output file location, yields an empty command.
		if (data != null && data.getOutputFileLocation() == null) {
			try {
				/*Get list of divided output file */
				String[] values = option.getStringListValue();
				for (String value : values) {
					// Each entry is passed through doubleQuotePath before it is appended.
					value = VelratorToolUtilities.doubleQuotePath(value);
					command.append(" -output=" + value); //$NON-NLS-1$
				}
			} catch (BuildException e) {
				// On failure the pieces already appended are kept and the error is logged with an
				// empty message.
				CCRLMBPluginUtils.logException("", e); //$NON-NLS-1$
			}
		}
		// The trim removes the leading space of the first " -output=" piece. For example, two
		// entries give "-output=A -output=B".
		return command.toString().trim();
	}

}
