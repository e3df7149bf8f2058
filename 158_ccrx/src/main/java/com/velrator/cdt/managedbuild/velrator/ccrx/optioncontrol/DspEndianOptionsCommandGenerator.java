/*
 * Builds the command for a DSP endian enum option. It prefixes the command of the selected enum
 * with a CPU endian flag taken from the common endian option of the current configuration. A
 * BuildException is logged and leaves the command empty.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class DspEndianOptionsCommandGenerator implements IOptionCommandGenerator {

	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
		String command = ""; //$NON-NLS-1$

		try {
			// get substitution data
			IFileContextData context = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
			// The configuration is reached through the parent of the option context data carried
			// by the substitutor.
			IConfiguration config = VelratorToolUtilities.getCurrentConfig(context.getOptionContextData().getParent());
			IOption cpuEndianOpt = VelratorToolUtilities.getOptionById(config,
					"com.velrator.cdt.managedbuild.velrator.ccrx.common.option.endian"); //$NON-NLS-1$

			// prefix the DSP endian command with the selected CPU endian
			String cpuEndianCmd = ""; //$NON-NLS-1$
			// The match is case-insensitive. Every selection other than the little value,
			// including unknown ones, produces the big-endian flag.
			if (cpuEndianOpt.getSelectedEnum().equalsIgnoreCase(
					"com.velrator.cdt.managedbuild.velrator.ccrx.common.option.endian.little")) //$NON-NLS-1$
			{
				cpuEndianCmd = "-cpuLittleEndian"; //$NON-NLS-1$
			} else {
				cpuEndianCmd = "-cpuBigEndian"; //$NON-NLS-1$
			}
			// For example, with little selected and the enum command "X", the result is
			// "-cpuLittleEndian X".
			command = cpuEndianCmd + " " + option.getCommand(option.getSelectedEnum()); //$NON-NLS-1$
		} catch (BuildException e) {
			CCRXMBPluginUtils.logException("", e); //$NON-NLS-1$
		}

		return command;
	}

}
