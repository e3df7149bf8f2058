/*
 * Emits the linker's -cpu consistency option by joining the option's own command text with a CPU
 * value derived from the project's device. When the boolean option is off, nothing is emitted.
 * Otherwise MemoryMapCCRHByDevice maps the configuration's device to a value, and an empty value
 * also drops the option. Any exception is logged and yields an empty string.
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
 * Option command generator class for -cpu=[value] of linker
 * -cpu=[value]
 */
public class LinkerOptionCpuConsistencyCommandGenerator implements IOptionCommandGenerator {

	public LinkerOptionCpuConsistencyCommandGenerator() {
	}

	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor){
		try {
        	IFileContextData context = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
        	
            // The configuration comes from the parent of the option's context, which is reached
            // through the file context data held by the macro substitutor.
            IConfiguration config = VelratorToolUtilities.getCurrentConfig(context.getOptionContextData().getParent());
            
            if (!option.getBooleanValue()) {
            	return "";
            }
            
            MemoryMapCCRHByDevice memory = new MemoryMapCCRHByDevice();
            String cpuVal = memory.generateCommand(memory.getDevice(config));
            
            // The result is the option's command immediately followed by the value, with no
            // separator added here.
            return (cpuVal.isEmpty()) ? "" : option.getCommand() + cpuVal;
            
		} catch (Exception e) {
			CCRHMBPluginUtils.logException("Error generating command of -cpu option", e);
		}
		return "";
	}

}
