/*
 * Builds the -Ounroll flag from two options: this option's enum, which picks default, yes or no,
 * and a separate OunrollValue option that supplies the count. The configuration is recovered from
 * the macro substitutor so that the count option can be looked up by id. The default entry emits
 * nothing and no emits "-Ounroll=0". Yes emits either the bare flag or the flag with the count.
 * Any unknown entry, or a BuildException, leaves the command empty.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class CompilerOptionOunrollCommandGenerator implements IOptionCommandGenerator {

    @Override
    public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
        // The command generator is given no configuration directly, so it is taken from the
        // substitutor before any option lookup.
        IBuildObject configuration = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
        String command = "";
        try {
            String ounrollEnum = option.getSelectedEnum();
            IOption compilerOptionOunrollVal = VelratorToolUtilities.getOptionById(configuration,
                    "com.velrator.cdt.ccrl.compiler.option.OunrollValue");
            // The count is read and trimmed before the switch, even for default and no. A
            // BuildException while reading it therefore empties the command for every selection.
            String ounrollVal = compilerOptionOunrollVal.getStringValue().trim();
            // Each case compares the exact id with case, unlike the case-insensitive checks used
            // by the applicability calculators.
            switch (ounrollEnum) {
            case "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.Ounroll.default":
                command = "";
                break;
            case "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.Ounroll.yes":
                command = setCommandForYesOptimization(ounrollVal);
                break;
            case "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.Ounroll.no":
                // Choosing no always forces a count of zero, whatever count is entered.
                command = "-Ounroll" + "=0";
                break;
            default:
                break;
            }
        } catch (BuildException e) {
            CCRLMBPluginUtils.logException("", e);
        }
        return command;
    }

    /**
     * A count of "2" or an empty count gives the bare "-Ounroll" flag. Any other count is
     * appended, so "4" gives "-Ounroll=4".
     */
    private String setCommandForYesOptimization(String ounrollVal) {
        String buildCommand;
        if ("2".equalsIgnoreCase(ounrollVal) || ounrollVal.isEmpty()) {
            buildCommand = "-Ounroll";
        } else {
            buildCommand = "-Ounroll" + "=" + ounrollVal;
        }
        return buildCommand;
    }

}
