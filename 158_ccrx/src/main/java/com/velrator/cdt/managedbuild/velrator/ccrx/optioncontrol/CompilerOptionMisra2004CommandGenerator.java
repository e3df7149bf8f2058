/*
 * Builds the misra 2004 compiler argument from the enabled MISRA sub-option: its command prefix
 * followed by its value. An empty string is returned when the version hides misra2004, when the
 * source is C++, when no sub-option is enabled, or when the value is blank after trimming.
 * subProccessAddMisra2004Command appends the value, quoting it for the MISRA file sub-option and
 * dropping trailing commas for any other.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class CompilerOptionMisra2004CommandGenerator implements IOptionCommandGenerator{

    @Override
    public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
        final IBuildObject buildObject = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
        // Both checks use the tool taken from the substitutor, so the decision is made per tool
        // and source.
        if (CCRXUtilities.isMisraVisibleByVersion(buildObject, "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.checkSourceByMisraC.misra2004")
                && !CCRXApplicationCalculatorUtilities.isCppSource(buildObject, macroSubstitutor)) {
            IOption misraSubOption = CCRXUtilities.getEnabledMisraSubOption(buildObject, false);
            if (misraSubOption != null) {
                // The value is trimmed before the blank check and before it is appended.
                final String subOptionValue = CCRXUtilities.getEnabledMisraSubOptionValue(buildObject, false).trim();
                if (!VelratorToolUtilities.isStringNullOrEmpty(subOptionValue)) {
                    String misraSubOptionID = misraSubOption.getBaseId();
                    String commandPrefix = misraSubOption.getCommand();
                    // The builder starts with the sub-option's own command, so the value goes
                    // straight after it with no separator added.
                    StringBuilder commandBuilder = new StringBuilder(commandPrefix);
                    // A misra option is valid: append its value after the command prefix
                    subProccessAddMisra2004Command(commandBuilder, misraSubOptionID, subOptionValue, buildObject, misraSubOption);
                    return commandBuilder.toString();
                }
            }
        }
        return "";
    }

    private void subProccessAddMisra2004Command(StringBuilder commandBuilder, String misraSubOptionID, String subOptionValueInput, final IBuildObject buildObject, IOption misraSubOption){
        // Copied into a local because the comma-stripping loop reassigns it.
        String subOptionValue = subOptionValueInput;
        // add Misra file path
        if ("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misraFile".equals(misraSubOptionID)) {
            // double quote file path
            commandBuilder.append(VelratorToolUtilities.doubleQuotePath(subOptionValue));
        } else {
            // remove trailing ',' characters
            while (subOptionValue.endsWith(",")) {
                // Removes one comma per pass; for example, "1,2,3,," becomes "1,2,3", and a value
                // of only commas becomes empty, leaving the prefix alone.
                subOptionValue = subOptionValue.substring(0, subOptionValue.length() - 1);
            }
            // Other sub-options are appended as they are, without quoting.
            commandBuilder.append(subOptionValue);
        }
    }

}
