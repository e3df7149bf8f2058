/*
 * Emits the change-message-to-error flag when the boolean option is checked. It appends a
 * message-number list read from a separate string option in the same configuration. To find that
 * option, it goes from the substitutor's file context to the parent of its option context,
 * resolves the current configuration, and then reads the value option by id.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

/**
 * Command generator generates the -change_message=error=<value> option.
 */
public class CompilerOptionChangeMsgErrorCommandGenerator implements IOptionCommandGenerator {

	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
		try {
			if (!option.getBooleanValue()) {
				return "";
			}
			IFileContextData context = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
			// If the context or its parent is absent, the resulting exception is caught below,
			// logged, and no flag is emitted.
			IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(context.getOptionContextData().getParent());
			IOption changeMsgValueOpt = VelratorToolUtilities.getOptionById(currentConfig, "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.changeMsgErrorValue");
			String changeMsgValue = changeMsgValueOpt.getStringValue().trim();
			// A blank value gives the bare flag. For example, " 1234 " trims to 1234 and gives
			// -change_message=error=1234.
			if (changeMsgValue.isEmpty()) {
				return "-change_message=error";
			} else {
				return "-change_message=error=" + changeMsgValue;
			}
		} catch (Exception e) {
			CCRHMBPluginUtils.logException("Fail to get message number value", e);
			return "";
		}
	}
}
