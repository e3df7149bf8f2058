/*
 * Builds the compiler's share of the common tool's flags. It takes the common tool's flag string
 * for the current input and output files and splits it into flags. Flags that do not fit the
 * source language are dropped, and the user's "before" options go first. Per-file resource
 * configurations are judged by resource name, and project-level tools by the input file's last
 * path segment. Empty text is returned when the common tool or the calling tool cannot be found.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class CompilerCommonOptionsCommandGenerator implements IOptionCommandGenerator {

    /**
     * Flag names, meaning the text before any last '=', that are dropped for C++ sources at
     * project level and in per-file settings.
     */
    private static final List<String> INORGE_COMMON_COMMAND_FOR_CPP_INDIVIDUAL_FILE =
            Arrays.asList("int_to_short", "pic", "pid", "nouse_pid_register");
    /**
     * Flag names dropped for non-C++ sources at project level; per-file settings drop by prefix
     * instead.
     */
    private static final List<String> INORGE_COMMON_COMMAND_FOR_C_INDIVIDUAL_FILE =
            Arrays.asList("exception", "rtti");

    @Override
    public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
        IFileContextData context = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
        IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(context.getOptionContextData().getParent());
        ITool common = VelratorToolUtilities.getToolBySuperClassId(currentConfig, "com.velrator.cdt.managedbuild.velrator.ccrx.base.common");
        if (common != null) {
            IBuildObject object = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
            // Get common option and handle command which generates from it
            if (object instanceof ITool) {
                // The tool's parent decides the filtering: a resource configuration means per-file
                // handling, and anything else means project level.
                String result = getCommandFromCommonTool(((ITool) object).getParent(), common, context);
                IBuildObject config = VelratorToolUtilities.getIBuildObjectFromParentOfTool(((ITool) object).getParent());
                // The user's "before" options come first and are joined by one space. trim removes
                // the stray space when either side is empty.
                return (VelratorToolUtilities.generateCommandForUserDefineBeforeOpt(config, "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.userBefore")
                        + " " + result).trim();
            }
        }
        return "";
    }
    
    private String getCommandFromCommonTool(IBuildObject object, ITool common, IFileContextData context) {
        try {
            // If the flag string cannot be built, the failure is logged and the whole command is
            // empty.
            String commands = common.getToolCommandFlagsString(context.getInputFileLocation(), context.getOutputFileLocation());
            StringBuilder result = new StringBuilder();
            // Splitting on single spaces yields an empty flag for doubled spaces, which is
            // skipped below.
            List<String> list = new ArrayList<String>(Arrays.<String>asList(commands.split(" ")));
            for (String flag : list) {
                if (flag.isEmpty()) {
                    continue;
                }
                String command = handleCommandInAllOpt(object, context, flag);
                result.append(command + " ");
            }
            return result.toString().trim();
        } catch (BuildException e) {
            CCRXMBPluginUtils.logException("", e);
        }
        return "";
    }

    private String handleCommandInAllOpt(IBuildObject object, IFileContextData context, String flag) {
        // Only the first '-' is removed, for example "-pic" becomes "pic". Both handlers add the
        // dash back, so kept flags come out unchanged.
        String command = flag.startsWith("-") ? flag.replaceFirst("-", "") : flag;

        if (object instanceof IResourceConfiguration) {
            return handleCommandInIndividualFile(object, command);
        } else {
            return handleCommandInProjectLevel(context, command);
        }
    }

    private String handleCommandInProjectLevel(IFileContextData context, String command) {
        
        // The key is the text before the last '=', so "cpu=rx600" gives "cpu" and "a=b=c" gives
        // "a=b". When there is no input file location, every flag is kept.
        String result = command.contains("=") ? command.substring(0, command.lastIndexOf('=')) : command;
            if (context.getInputFileLocation() != null) {
                if (CCRXApplicationCalculatorUtilities.isCppSource(context.getInputFileLocation().lastSegment())) {
                    // Exclude flag
                    if (INORGE_COMMON_COMMAND_FOR_CPP_INDIVIDUAL_FILE.contains(result)) {
                        return "";
                    }
                } else {
                    // Exclude flag
                    if (INORGE_COMMON_COMMAND_FOR_C_INDIVIDUAL_FILE.contains(result)) {
                        return "";
                    }
                }
            
        }
        return "-" + command;
    }

    /**
     * The extension only has to be non-null; the C++ test uses the resource name. For non-C++
     * files the prefix test also drops keys such as "exceptions" or "rtti_x". The '-' char plus
     * the String builds a String.
     */
    private String handleCommandInIndividualFile(IBuildObject object, String command) {
        String extension = VelratorToolUtilities.getFileExtension(object.getName());
        String result = command.contains("=") ? command.substring(0, command.lastIndexOf('=')) : command;
        if (extension != null) {
            if (CCRXApplicationCalculatorUtilities.isCppSource(object.getName())) {
                // skip command
                if (INORGE_COMMON_COMMAND_FOR_CPP_INDIVIDUAL_FILE.contains(result)) {
                    return "";

                }
            } else if (!CCRXApplicationCalculatorUtilities.isCppSource(object.getName()) && (result.startsWith("exception") || result.startsWith("rtti"))) {
                return "";
            }
        }
        return '-' + command;
    }

}
