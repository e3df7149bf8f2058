/*
 * Turns the librarian's loop-unrolling choice into a command-line fragment. generateCommand maps
 * "no" to an explicit zero and "yes" to the result of a helper. The depending choice, or any
 * unknown id, produces nothing. The helper finds the tool through the macro substitutor, reads its
 * unroll value option, and emits a bare flag or a flag with that value.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class LibrarianOptionOunrollCommandGenerator implements IOptionCommandGenerator {

    @Override
    public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
        // Stays empty for depending, for unknown ids and when the selection cannot be read; an
        // empty string adds no flag.
        String command = "";

        // Generate optimization option command
        try {
            String ounrollEnum = option.getSelectedEnum();
            switch (ounrollEnum) {
                case "com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.ounroll.no":
                    command = "-Ounroll=0";
                    break;
                case "com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.ounroll.yes":
                    command = setCommandForYesOptimization(macroSubstitutor);
                    break;
                // Depending shares the default branch, so it emits nothing.
                case "com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.ounroll.depending":
                default:
                    break;
            }
        }
        catch (BuildException e) {
            CCRLMBPluginUtils.logException("Error when generating command of " + option + " option", e);
        }
        return command;
    }

    /**
     * Returns an empty string when the substitutor does not yield an ITool or when the value
     * cannot be read.
     */
    private String setCommandForYesOptimization(IVariableSubstitutor macroSubstitutor) {
        String buildCommand = "";
        IBuildObject object = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
        if (object instanceof ITool) {
            ITool librarian = (ITool) object;
            IOption librarianOunrollValOpt =
                librarian.getOptionBySuperClassId("com.velrator.cdt.ccrl.librarian.option.ounrollValue");
            try {
                // The value is trimmed first, so " 4 " yields -Ounroll=4.
                String ounrollVal = librarianOunrollValOpt.getStringValue().trim();
                // Traces: "2" gives -Ounroll, "" gives -Ounroll, and "8" gives -Ounroll=8. The
                // text is not checked to be numeric.
                if ("2".equalsIgnoreCase(ounrollVal) || ounrollVal.isEmpty()) {
                    buildCommand = "-Ounroll";
                }
                else {
                    buildCommand = "-Ounroll" + "=" + ounrollVal;
                }
            }
            catch (BuildException e) {
                CCRLMBPluginUtils.logException("Error when getting value of " + librarianOunrollValOpt + " option", e);
            }
        }
        return buildCommand;
    }
}
