/*
 * Builds the -asm_path compiler argument, which names the directory for assembler output, from a
 * boolean option. generateCommand reads the checkbox and the file context behind the macro
 * substitutor. When a concrete output file is known, it delegates to generateCommandForBuildPhase
 * to get a literal directory; otherwise it falls back to a make expression that is resolved at
 * build time.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

/** ***************************************************************************
 * This class generates the -asm_path option command
 * <p>
 * ********************************************************************************************
 */
public class CompilerOptionAsmPathCommandGenerator implements IOptionCommandGenerator
{
    // Constructor
    public CompilerOptionAsmPathCommandGenerator()
    {

    }

    @Override
    public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor)
    {
        // Stays false when reading the value fails, so a broken option produces no argument at
        // all.
        boolean isChecked = false;
        IFileContextData contextData = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
        try
        {
            isChecked = option.getBooleanValue();
        }
        catch (BuildException e)
        {
            CCRXMBPluginUtils.logException("", e);
        }

        if ((isChecked) && (contextData != null) && (contextData.getOutputFileLocation() != null))
        {
            return generateCommandForBuildPhase(contextData);
        }
        else if (isChecked)
        {
            // No output location is known here, so make's $(dir $@) expands to the target's
            // directory when the rule runs.
            return "-asm_path=\"$(dir $@)\"";
        }

        return "";
    }

    private String generateCommandForBuildPhase(IFileContextData fileContextdata)
    {
        // path - > remove file_name, pick directory name
        String path = fileContextdata.getOutputFileLocation().removeLastSegments(1).toString();
        // Example: an output of foo.obj has no parent segment and gives an empty path, so
        // -asm_path="." is produced, while src/foo.obj gives -asm_path="src".
        path = (path.isEmpty()) ? "." : path; // check if current dir, use .
        return "-asm_path=\"" + path + "\"";
    }
}
