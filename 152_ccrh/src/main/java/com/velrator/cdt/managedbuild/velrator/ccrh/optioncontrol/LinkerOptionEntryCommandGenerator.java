package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHMBPluginUtils;

import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

/**
 * Option command generator class for string option
 */
public class LinkerOptionEntryCommandGenerator implements IOptionCommandGenerator {

	public LinkerOptionEntryCommandGenerator() {
	}

	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor){
        String command = "";
        try {
            // Blank input gives no option; otherwise a value such as " main " becomes
            // "-entry=main".
            String value = option.getStringValue().trim();//Trim the whitespace from the ends of the string.
            if(!value.isEmpty())
            	command = "-entry=" + value;// Value of -entry option is any string
        } catch(Exception e) {
            CCRHMBPluginUtils.logException("Error generating command of -entry option",e);
        }
		return command;
	}

}
