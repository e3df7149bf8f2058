/*
 * Emits -PARTICULAR for a tool that builds a single file under its own settings. All four
 * conditions must hold: the output location is per-file, the toolchain comparison against v1.09
 * returns 1, the tool's parent is a resource configuration, and the build is past its first pass.
 * Every other case, and any exception, yields an empty string.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;
import com.velrator.cdt.managedbuild.velrator.core.makefile.VelratorBuildState;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class CompilerOptionParticularCommandGenerator implements IOptionCommandGenerator
{
    /**
     * This method generate command for compiler option
     * particular.
     * 
     * @return command
     */
    @Override
    public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor)
    {
        try
        {
            IFileContextData context = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
            // The configuration is reached through the parent held in the option context data, and
            // the same object is later passed to calculateCommmand.
            IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(context.getOptionContextData()
                    .getParent());
            // The conditions are short-circuited: a null output location skips the version
            // comparison entirely.
            if (context.getOutputFileLocation() != null
                    && VelratorToolUtilities.compareToolchainVersionMatchOrLater(currentConfig, "v1.09") == 1)
                return calculateCommmand(context.getOptionContextData().getParent());
            else
                return "";
        }
        catch (Exception e)
        {
            CCRLMBPluginUtils.logException("", e);
        }
        return "";
    }
    
    /**
     * This method calculate command for compiler option
     * particular.
     * 
     * @param tool object to get configuration
     * @return command
     */
    private String calculateCommmand(IBuildObject tool)
    {
        // if this tool is not tool then return empty command
        if (!(tool instanceof ITool))
            return "";
        
        // A tool owned by an IResourceConfiguration belongs to per-file settings; a tool of the
        // whole configuration gets nothing.
        IBuildObject config = ((ITool)tool).getParent();
        if (config instanceof IResourceConfiguration)
        {
            // The argument is withheld on the first pass, so it appears only on later passes.
            if (!VelratorBuildState.isFirstBuild())
                return "-PARTICULAR";
            else
                return "";
        }
        else
            return "";
    }
}
