/*
 * Writes the option's own command followed by a double-quoted output directory. When a per-file
 * output location is known, the directory is its parent folder. Otherwise it is the make
 * expression $(dir $@), which make expands to the directory of the target being built.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class CompilerOptionPreprocessCommandGenerator implements IOptionCommandGenerator
{
    /**
     * This method generate command for option preprocess output directory.
     */
    @Override
    public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor)
    {
        try
        {
            IFileContextData contextData = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
            if (contextData != null && contextData.getOutputFileLocation() != null)
            {
                // Uses platform separators. Example: src/main.obj gives src, and main.obj alone
                // gives an empty string, which is replaced by ".".
                String path = contextData.getOutputFileLocation().removeLastSegments(1).toOSString();
                path = path.isEmpty() ? "." : path;
                return option.getCommand() + VelratorToolUtilities.doubleQuotePath(path);
            }
            else
                return option.getCommand() + VelratorToolUtilities.doubleQuotePath("$(dir $@)");
        }
        catch (Exception e)
        {
            // Any exception is logged, and the option contributes nothing.
            CCRLMBPluginUtils.logException("", e);
        }
        return "";
    }
}
