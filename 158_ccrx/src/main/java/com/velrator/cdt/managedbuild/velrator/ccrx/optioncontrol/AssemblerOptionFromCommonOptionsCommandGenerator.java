/*
 * Builds a command fragment for the assembler. It starts with the user-defined "before" option
 * text of the configuration, followed by the common tool's flags. Flags listed in COMMAND_IGNORED
 * or beginning with "branch" are filtered out. A build object that is not a tool gives an empty
 * string.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class AssemblerOptionFromCommonOptionsCommandGenerator implements IOptionCommandGenerator {
    /**
     * Entries are compared after one leading dash is removed from each flag, so they are written
     * without the dash.
     */
    private static final List<String> COMMAND_IGNORED = Arrays.asList("denormalize=on","round=zero",
            "dbl_size=8","int_to_short","signed_char","signed_bitfield","auto_enum","bit_order=left","bit_order=left",
            "pack","exception","rtti=on","save_acc","nosave_tfu");
    @SuppressWarnings("restriction")
    @Override
    public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
        IFileContextData context = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
        IBuildObject object =  VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
        if(object instanceof ITool) {
            // The configuration is derived from the tool's parent so that the common tool of the
            // same configuration is used.
            IBuildObject config = VelratorToolUtilities.getIBuildObjectFromParentOfTool(((ITool)object).getParent());
            String result = "";
            IConfiguration  currentConfig = VelratorToolUtilities.getCurrentConfig(config);
           	ITool common = VelratorToolUtilities.getToolBySuperClassId(currentConfig,"com.velrator.cdt.managedbuild.velrator.ccrx.base.common");
            // Without a common tool, only the user "before" text is returned.
            if(common != null ) {
               result = getCommandFromCommonTool(common, context);
           }
            // Trimming removes the joining space when either part is empty: empty user text and
            // result "-cpu=rx600" give "-cpu=rx600".
            return (VelratorToolUtilities.generateCommandForUserDefineBeforeOpt(config,"com.velrator.cdt.managedbuild.velrator.ccrx.assembler.option.userBefore") + " " + result).trim();
        }
        return "";
    }

    private String getCommandFromCommonTool(ITool common, IFileContextData context) {
        try {
            // The common tool's flags are rendered for this context's input and output locations.
            String commands = common.getToolCommandFlagsString(context.getInputFileLocation(),context.getOutputFileLocation());
            List<String> list = new ArrayList<>(Arrays.asList(commands.split(" ")));
            StringBuilder result = new StringBuilder();
            for (Iterator<String> iterator = list.iterator(); iterator.hasNext();) {
                String str = iterator.next();
                // Only the first dash is stripped for the comparison: "-round=zero" becomes
                // "round=zero" and is skipped, "-branch=24" is skipped by the prefix test, and
                // "-cpu=rx600" is kept.
                String command = str.startsWith("-") ? str.replaceFirst("-", "") : str;
                if(COMMAND_IGNORED.contains(command) || command.startsWith("branch")) {
                    continue;
                }
                // The original token, dash included, is what reaches the output.
                result.append(str + " ");
            }
            return result.toString().trim();
        } catch (BuildException e) {
            CCRXMBPluginUtils.logException("", e);
        }
        return "";
    }
}
