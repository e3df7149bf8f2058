/*
 * Builds the librarian's leading arguments from a user-defined "before" option followed by the
 * commands of chosen options held by the common tool. generateCommand resolves the tool from the
 * substitutor and finds the common tool in the current configuration. getCommandFromCommonTool
 * then renders each listed option through CCRLUtilities in list order.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class LibrarianCommonOptionsCommandGenerator implements IOptionCommandGenerator {

    /**
     * The order of these ids fixes the order of their arguments, with cpu first.
     */
    private final List<String> optIdList = List.of(
                                            "com.velrator.cdt.managedbuild.velrator.ccrl.common.option.cpu",
                                            "com.velrator.cdt.managedbuild.velrator.ccrl.common.option.useMda");

    @Override
    public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
        String command = "";
        IBuildObject object = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
        // When the substitutor does not yield a tool, the empty string is returned without the
        // user-defined part.
        if (object instanceof ITool) {
            IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(object);
            ITool common = VelratorToolUtilities.getToolBySuperClassId(currentConfig, "com.velrator.cdt.managedbuild.velrator.ccrl.base.common");
            if (common != null) {
                command = getCommandFromCommonTool(common, macroSubstitutor, optIdList);
            }
            // The user-defined part comes first. Trimming drops the separating space when either
            // side is empty, so an empty user part and "X" give "X".
            return (VelratorToolUtilities.generateCommandForUserDefineBeforeOpt(object, "com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.userBefore") + " " + command).trim();
        }
        return command;
    }

    private String getCommandFromCommonTool(ITool common, IVariableSubstitutor macroSubstitutor, List<String> optIdList) {
        List<String> list = new ArrayList<>();
        for (String optId : optIdList) {
            IOption opt = common.getOptionBySuperClassId(optId);
            // Options the common tool lacks are skipped; returned commands are joined as they are
            // with single spaces.
            if (opt != null) {
                list.add(CCRLUtilities.getOptionCommand(common, opt, macroSubstitutor));
            }
        }
        return String.join(" ", list);
    }
}
