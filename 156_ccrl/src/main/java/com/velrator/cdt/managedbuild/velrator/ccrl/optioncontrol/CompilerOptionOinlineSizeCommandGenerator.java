/*
 * Turns the option's string value into an "-Oinline_size=<value>" flag, for example "100" into
 * "-Oinline_size=100". A blank value, or a BuildException while reading it, yields an empty
 * command.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class CompilerOptionOinlineSizeCommandGenerator implements IOptionCommandGenerator {

    @Override
    public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
        String command = "";

        try {
            String oinlineSizeValue = option.getStringValue();
            // A value made only of whitespace counts as blank and emits nothing. Other values are
            // not trimmed, so " 50" becomes "-Oinline_size= 50".
            if (!oinlineSizeValue.isBlank()) {
                command = "-Oinline_size" + "=" + oinlineSizeValue;
            }
        } catch (BuildException e) {
            CCRLMBPluginUtils.logException("Error to get value of -Oinline_size option", e);
        }

        return command;
    }

}
