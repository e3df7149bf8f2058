/*
 * Chooses the compiler's -preinclude arguments for one invocation. After the first pass, with map
 * optimization selected and a per-file output that is not a .d file, the user's list is replaced
 * by the single header produced in the 1st folder. In every other case, the string-list option
 * values are merged into the command.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;
import com.velrator.cdt.managedbuild.velrator.core.makefile.VelratorBuildState;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;
import org.eclipse.core.runtime.IPath;

public class CompilerOptionPreincludeCommandGenerator implements IOptionCommandGenerator
{
    /**
     * Holds the option text and its opening quote; the closing quote is appended after the header
     * name.
     */
    private static final String HYPHEN = "-preinclude=\"";
    
    @Override
    public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor)
    {
        IFileContextData contextData = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
        IConfiguration config = VelratorToolUtilities.getCurrentConfig(contextData.getOptionContextData().getParent());
        IPath output = contextData.getOutputFileLocation();
        if (output != null && CCRLUtilities.isMapOptimizationSelected(config) && !VelratorBuildState.isFirstBuild() &&
                !"d".equals(output.getFileExtension()))
        {
            // Example: an artifact name that parses to app gives -preinclude="1st/app_vfi.h".
            return HYPHEN + "1st/" + VelratorToolUtilities.parsePlaceHolder(config, config.getArtifactName()) + "_vfi.h\"";
        }
        
        return VelratorToolUtilities.mergeCommandForStringListOptions(config, option, "", true, true);
    }
}
