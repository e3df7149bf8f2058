/*
 * Turns two boolean sub-options of the current configuration, comment and line, into one
 * -preprocess argument. Both set gives -preprocess=comment,line, one set gives just that keyword,
 * and neither gives an empty string.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class CompilerOptionOutputPreprocessToFileCommandGenerator implements IOptionCommandGenerator
{
    /**
     * This method generate command for option output preprocess to file.
     */
    @Override
    public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor)
    {
        IBuildObject object = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
        IConfiguration config = VelratorToolUtilities.getCurrentConfig(object);
        // Both sub-options are looked up on the configuration reached from the substitutor's tool,
        // not on the option passed in.
        IOption outputComment = VelratorToolUtilities.getOptionById(config,
                "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.ouputPreprocessed.comment");
        IOption outputLine = VelratorToolUtilities.getOptionById(config,
                "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.ouputPreprocessed.line");
        try
        {
            if (outputComment.getBooleanValue() && outputLine.getBooleanValue())
                return "-preprocess=comment,line";
            else if (outputComment.getBooleanValue())
                return "-preprocess=comment";
            else if (outputLine.getBooleanValue())
                return "-preprocess=line";
            else
                return "";
        }
        catch (Exception e)
        {
            // Any exception while reading either value is logged, and the command falls back to an
            // empty string.
            CCRLMBPluginUtils.logException("", e);
        }
        return "";
    }
}
