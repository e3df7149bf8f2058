/*
 * Emits -PARTICULAR for the assembler only under three conditions: the tool belongs to a resource
 * configuration, the file context has an output location, and the toolchain version comparison
 * against v1.10 returns 1. Any exception raised along the way, including one from a substitutor
 * without file context, is logged and turned into an empty string instead of being propagated.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

/**
 * Calculate value for assembler option -PARTICULAR
 * 
 */
public class AssemblerOptionParticularCommandGenerator implements
        IOptionCommandGenerator {

    @Override
    public String generateCommand(IOption option,
            IVariableSubstitutor macroSubstitutor) {
        try {
            IFileContextData context = VelratorToolUtilities
                    .getContextDataFromMacroSubstitutor(macroSubstitutor);
            IConfiguration currentConfig = VelratorToolUtilities
                    .getCurrentConfig(context.getOptionContextData().getParent());
            if (context.getOutputFileLocation() != null
                    && VelratorToolUtilities.compareToolchainVersionMatchOrLater(currentConfig,
                            "v1.10") == 1) {
                return calculateCommmand(context.getOptionContextData().getParent());
            }
            return "";
        } catch (Exception e) {
            CCRLMBPluginUtils.logException("", e);
            return "";
        }
    }

    /**
     * The tool's parent decides the result: an IResourceConfiguration parent means per-resource
     * settings and gives -PARTICULAR, while a plain configuration parent, or a non-tool object,
     * gives an empty string.
     */
    private String calculateCommmand(IBuildObject tool) {
        if (tool instanceof ITool) {
            IBuildObject config = ((ITool) tool).getParent();
            if (config instanceof IResourceConfiguration) {
                return "-PARTICULAR";
            }
        }
        return "";
    }
}
