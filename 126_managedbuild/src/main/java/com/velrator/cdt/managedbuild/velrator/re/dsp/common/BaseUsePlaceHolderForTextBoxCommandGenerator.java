/*
 * Emits a text-box option as its command, a space and its trimmed value after placeholder
 * substitution against the current configuration. If anything in the try block throws, the
 * exception is logged and an empty string is returned.
 */
package com.velrator.cdt.managedbuild.velrator.re.dsp.common;

import com.velrator.cdt.managedbuild.re.internal.AsspMBPluginUtils;
import com.velrator.cdt.managedbuild.re.utils.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class BaseUsePlaceHolderForTextBoxCommandGenerator implements IOptionCommandGenerator{


	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
		IFileContextData context = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
		// The context and its option context are dereferenced without null checks, unlike in the
		// merge generators, so both must be present.
		IConfiguration config = VelratorToolUtilities.getCurrentConfig(context.getOptionContextData().getParent());
		StringBuilder command = new StringBuilder();
		String defaultCommand = option.getCommand();
		
		try {
			String valueOpt = option.getStringValue().trim();
			// A text-macro option whose trimmed value is exactly "#" produces no command text at
			// all.
			if("#".equals(valueOpt) //$NON-NLS-1$
					&& "com.velrator.cdt.managedbuild.velrator.assp.dsp.option.textMacro".equals(option.getBaseId())){ //$NON-NLS-1$
				return ""; //$NON-NLS-1$
			}
			valueOpt = VelratorToolUtilities.parsePlaceHolder(config, valueOpt);
			command.append(defaultCommand).append(" ").append(valueOpt); //$NON-NLS-1$
		} catch (Exception e) {
			AsspMBPluginUtils.logException("", e);
		}
				
		return  command.toString();
	}

}
