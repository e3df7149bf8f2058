/*
 * Builds the assembler -prn_path argument, passed through -asmopt, when the option is checked and
 * a per-file output location is known. Without a whole-program build, it names the folder of the
 * output file. With a whole-program build, the folder is 1st on a first pass with map optimization
 * selected, and the current folder otherwise.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;
import com.velrator.cdt.managedbuild.velrator.core.makefile.VelratorBuildState;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;
import org.eclipse.core.runtime.IPath;

public class CompilerOptionPrnPathCommandGenerator implements IOptionCommandGenerator
{
    /**
     * This method generate command for option -prn_path.
     */
    @Override
    public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor)
    {
        IFileContextData contextData = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
        IConfiguration config = VelratorToolUtilities.getCurrentConfig(contextData.getOptionContextData().getParent());
        boolean isSimBuild = CCRLApplicationCalculatorUtilities.isCompilerWholeProgram(config);
        IPath outputPath = contextData.getOutputFileLocation();
        StringBuilder command = new StringBuilder();
        boolean isChecked = false;
        try
        {
            // An unchecked option, or no output location, leaves the builder empty and the command
            // blank.
            isChecked = option.getBooleanValue();
            if (isChecked)
            {
                if (outputPath != null)
                {
                    // Example: src/a.obj gives -asmopt=-prn_path="src", and a.obj with no folder
                    // gives "."; the whole-program forms are unquoted and end in a space.
                    if (!isSimBuild)
                        command.append("-asmopt=-prn_path=\"").append(
                                (outputPath.removeLastSegments(1).isEmpty() ? "." : outputPath.removeLastSegments(1).toString()) + "\"");
                    else if (VelratorBuildState.isFirstBuild() &&
                            CCRLApplicationCalculatorUtilities.isMapOptimizationSelected(config))
                        command.append("-asmopt=-prn_path=1st ");
                    else
                        command.append("-asmopt=-prn_path=. ");
                }
            }
        }
        catch (BuildException e)
        {
            // A BuildException from reading the checkbox is logged and yields an empty command,
            // since nothing is appended before that read.
            CCRLMBPluginUtils.logException("", e);
        }
        return command.toString();
    }
}
