package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

/**
 * This Option Command Generator is used for the Linker -optimize option when
 * Optimization level is selected
 */
public class LinkerOptionOptimizeCommandGenerator implements IOptionCommandGenerator {

    /** Whether a custom optimize item has already been appended */
    private boolean haveCommand;
    
    /**
     * Generate the linker -optimize command.
     *
     * @param option            the option
     * @param macroSubstitutor   macro substitution object
     * @return the linker optimize command
     */
    @Override
    public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {

        // The context comes from the substitutor; if it is null, the dereference below throws
        // inside the try, is logged, and the result is an empty command.
        IFileContextData context = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
        String command = "";

        try {	
            IOption optimizeOpt = VelratorToolUtilities.getOptionById(context.getOptionContextData().getParent(), "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.optimize");
            String optimizeEnum = optimizeOpt.getSelectedEnum();
            // The selected enum id decides the flag. An unknown id falls to default and leaves the
            // command empty, so no optimize flag is emitted.
            switch (optimizeEnum) {
                case "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.optimize.speed":
                    command = "-optimize=speed";
                    break;
                case "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.optimize.safe":
                    command = "-optimize=safe";
                    break;
                case "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.optimize.custom":
                    // Custom builds its item list from the sub-options. With none ticked it yields
                    // -nooptimize rather than a bare -optimize.
                    command = setCommandCustomEnum(context);
                    break;
                case "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.optimize.noOptimize":
                    command = "-nooptimize";
                    break;
                case "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.optimize.all":
                    command = "-optimize";
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Any failure, such as a missing option or a null enum in the switch, is logged and an
            // empty command is returned.
            CCRLMBPluginUtils.logException("", e);
        }
        return command;
    }

    /**
     * Set command for option Custom enum
     *
     * @param context IFileContextData
     * @return command
     */
    private String setCommandCustomEnum(IFileContextData context) {

        /** Init First value */
        haveCommand = false;
        // The haveCommand field is reset first because makeShowCustomCommandForOption uses it to
        // choose between "=" and "," as the leading separator.
        StringBuilder command = new StringBuilder();

        try {
            /** Make command for option symbol_delete if compiler version in 1.02 or later */
            if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(context.getOptionContextData().getParent(), "v1.02") == 1) {
                // symbol_delete is appended before branch, so with both ticked the result is
                // "-optimize=symbol_delete,branch". Below v1.02 only "-optimize=branch" can
                // appear.
                command = command.append(makeShowCustomCommandForOption(context.getOptionContextData().getParent(), "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.optimize.symbolDelete", "symbol_delete"));
            }

            /** Make command for option branch */
            command = command.append(makeShowCustomCommandForOption(context.getOptionContextData().getParent(), "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.optimize.branch", "branch"));
        } catch (Exception e) {
            CCRLMBPluginUtils.logException("", e);
        }
        // If nothing was appended, either because no items were ticked or because an exception cut
        // the list short, optimization is switched off explicitly.
        if(command.toString().isEmpty()) {
            return "-nooptimize";
        } else {
            return "-optimize" + command.toString();
        }
    }
    
    /**
     * Make Command
     *
     * @param configuration
     * @param optionName
     * @param defaulCommand
     * @return command
     */
    private String makeShowCustomCommandForOption(IBuildObject configuration, String optionName, String defaulCommand) {

        // Returns "" when the option is off or cannot be read, so the caller's list is left
        // unchanged.
        String command = "";
        try {
            IOption optimizeOption = VelratorToolUtilities.getOptionById(configuration, optionName);

            /** If option is enable then append command */
            if (optimizeOption.getBooleanValue()) {
                // The first enabled item gets "=" and each later one gets ",". This relies on the
                // field being reset once per custom command.
                if (haveCommand) {
                    command = "," + defaulCommand;
                } else {
                    command = "=" + defaulCommand;
                    haveCommand = true;
                }
            }
        } catch (BuildException e) {
            CCRLMBPluginUtils.logException("", e);
        }
        return command;
    }
}
