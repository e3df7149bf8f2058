/*
 * Builds the -dsp assembler argument from the selected enum value. It picks one of three DSP names
 * by version checks and returns an empty string for any other selection or when the enum cannot be
 * read.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class DspAssemblerOptionDspCommandGenerator implements IOptionCommandGenerator {
    @Override
    public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
        // The configuration is reached through the parent of the option context that comes from
        // the substitutor; only the toolchain version checks below use it.
        IFileContextData context = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
        IConfiguration config = VelratorToolUtilities.getCurrentConfig(context.getOptionContextData().getParent());
        String command = "";
        try {
            String optSelected = option.getSelectedEnum();
            // Either of two enum ids turns the argument on, compared ignoring case; a null
            // selection matches neither.
            if ("com.velrator.cdt.managedbuild.velrator.ccrl.dsp.option.dsp.rl78Dsp".equalsIgnoreCase(optSelected) || "com.velrator.cdt.managedbuild.velrator.ccrl.faa.option.dsp.rl78Dsp".equalsIgnoreCase(optSelected)) {
                // Worked case: when this check yields 1 and the v1.00 toolchain check also yields
                // 1, the result is "-dsp RL78_DSP". Otherwise a v1.11 check of 1 gives
                // RL78_111_DSP, and anything else gives RL78_101_DSP.
                if (VelratorToolUtilities.isIntegreatedDspVersionMatchOrLater("v1.04") == 1) {
                    if (VelratorToolUtilities.compareToolchainVersionMatch(config, "v1.00") == 1) {
                        command = "-dsp RL78_DSP";
                    } else if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(config, "v1.11") == 1) {
                        command = "-dsp RL78_111_DSP";
                    } else {
                        command = "-dsp RL78_101_DSP";
                    }
                } else {
                    // When the v1.04 check does not yield 1, the toolchain version is not
                    // consulted.
                    command = "-dsp RL78_DSP";
                }
            }
        } catch (BuildException e) {
            // A failure is logged and the empty command is returned.
            CCRLMBPluginUtils.logException("Error generating command of -dsp option", e); 
        }
        return command;
    }
}
