/*
 * Builds the MISRA-C 2004 command text: the enabled sub-option's own command prefix followed by
 * its value. Nothing is produced unless misra2004 is visible for the tool's version and the
 * enabled sub-option, fetched with false as its flag, has a non-blank trimmed value. The misraFile
 * sub-option's value is appended through doubleQuotePath; any other sub-option's value is appended
 * with trailing commas removed.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class CompilerOptionMisra2004CommandGenerator implements IOptionCommandGenerator {
    @Override
    public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
        // The tool taken from the substitutor is the build object used for every CCRLUtilities
        // lookup below.
        IBuildObject buildObject = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);

        if (!CCRLUtilities.isMisraVisibleByVersion(buildObject, "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.checkSourceByMisraC.misra2004")) {
            return "";
        }
        
        IOption misraSubOption = CCRLUtilities.getEnabledMisraSubOption(buildObject, false);
        
        if (misraSubOption != null) {
            String subOptionValue = CCRLUtilities.getEnabledMisraSubOptionValue(buildObject, false).trim();
            // A blank value gives an empty string, so a prefix is never emitted without a value.
            if(!VelratorToolUtilities.isStringNullOrEmpty(subOptionValue)) {
                String misraSubOptionID = misraSubOption.getBaseId();
                // The prefix comes from the sub-option itself, so each sub-option supplies its own
                // switch text.
                String commandPrefix = misraSubOption.getCommand();
                StringBuilder commandBuilder = new StringBuilder(commandPrefix);
                this.subProccessAddMisra2004Command(commandBuilder, misraSubOptionID, subOptionValue, buildObject, misraSubOption);
                return commandBuilder.toString();
            }
        }
        return "";
    }

    private void subProccessAddMisra2004Command(StringBuilder commandBuilder, String misraSubOptionID, String subOptionValueInput, IBuildObject buildObject, IOption misraSubOption) {
        // Trimming again keeps the result the same whatever spacing a caller passes in.
        String subOptionValue = subOptionValueInput.trim();
        if(!"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misraFile".equals(misraSubOptionID)){
            // Example: "1,2,5,," becomes "1,2,5"; a value made only of commas, such as ",,",
            // leaves just the prefix.
            while(subOptionValue.endsWith(",")){
                subOptionValue = subOptionValue.substring(0, subOptionValue.length()-1);
            }
            commandBuilder.append(subOptionValue);
        }else{
            // Only the misraFile sub-option is treated as a path and passed through
            // doubleQuotePath instead of the comma trimming.
            commandBuilder.append(VelratorToolUtilities.doubleQuotePath(subOptionValue));
        }
    }
}
