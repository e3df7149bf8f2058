/*
 * Produces the linker -cpu= command for section overflow checking. The option it serves holds the
 * memory type enum. Only when that is auto specify and the separate checkSection boolean is on
 * does it ask MemoryMapCCRXByDevice for a memory map command built for the current configuration.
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

public class LinkerCheckSectionCommandGenerator implements IOptionCommandGenerator {
	/**
	 * Generate command for option "check section"
	 */
	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
		IFileContextData context = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
		IConfiguration config = VelratorToolUtilities.getCurrentConfig(context.getOptionContextData().getParent());

		IOption checkSection = VelratorToolUtilities.getOptionById(config, "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.checkSection");
		try {
			String valueOpt = option.getSelectedEnum();
			//Only generate command check section overflow if option "Memory type" is "Auto specify"
			if (!"com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.memoryType.autoSpecify".equals(valueOpt) || !checkSection.getBooleanValue())
			{
				// Either condition failing yields no command at all, not an empty -cpu=.
				return "";
			} else{
				MemoryMapCCRXByDevice memory = new MemoryMapCCRXByDevice();
				String command = memory.generateCommand(config);
				// An empty map command is also dropped rather than emitted as a bare -cpu=.
				return (!command.isEmpty()) ? ("-cpu=" + command) : "";
			}
		} catch (BuildException e) {
			// A failed option read is logged and suppresses the command.
			CCRXMBPluginUtils.logException("", e);
			return "";
		}
	}
}
