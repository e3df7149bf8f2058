/*
 * Turns the -reserve_prefetch_area checkbox into its linker switch. When the separate reserve
 * input option holds an address, that address is appended to the switch.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.common.BaseOptionChangeMessageCommandGenerator;
import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

/**
 * Generate -reserve_prefetch_area=address 
 */
public class LinkerOptionReserveOutputCommandGenerator extends BaseOptionChangeMessageCommandGenerator  {
	@Override
    public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor)
    {
		try {
			if (!option.getBooleanValue() ) {
				return "";
			}
			else {
				IFileContextData context = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
				// The configuration is reached through the option context that the macro
				// substitutor carries, and the input option is then looked up in it by id.
				IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(context.getOptionContextData().getParent());

				IOption reverValueOpt = VelratorToolUtilities.getOptionById(currentConfig, "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.reserve.input");
				String reverValue = reverValueOpt.getStringValue().trim();
				// The input is trimmed first, so an empty or all-space value gives the bare
				// switch. An address such as 0x100 gives -reserve_prefetch_area=0x100.
				if (reverValue.isEmpty()) {
					return "-reserve_prefetch_area";
				}
				else {
					return "-reserve_prefetch_area" + '=' + reverValue;
				}
			}
		} catch (BuildException e) {
            CCRHMBPluginUtils.logException("Error generating command for option -reserve_prefetch_area", e);
        }
		// Reached only after a BuildException has been logged, and gives an empty command.
		return "";
	}
}
