/*
 * Builds the command-line fragment for MISRA inter-module checking: the option's command followed
 * by the configuration owner's name and the .mi extension. The fragment is produced only when the
 * boolean option is on and validateOption confirms three things: MISRA-C 2012 is selected, the
 * source is not C++, and the toolchain is v3.01 or later. In every other case an empty string is
 * returned.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class CompilerOptionMisraInterModuleCheckingCommandGenerator implements IOptionCommandGenerator {
    /**
     * Suffix appended to the owner's name to form the file name passed with the command.
     */
    private static final String MI_EXTENSION = ".mi";

    @Override
    public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
        IHoldsOptions tool = (IHoldsOptions) VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
        IConfiguration configuration = VelratorToolUtilities.getCurrentConfig(tool);
        IBuildObject buildObject = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);

        try {
            // Example: with the option on, a command of X and an owner named app, the result is
            // Xapp.mi; the name is appended with no separator, so any separator has to come from
            // the command text itself.
            if (option.getBooleanValue() && validateOption(buildObject, macroSubstitutor)) {
                StringBuilder cmd = new StringBuilder();
                cmd.append(option.getCommand());
                String file = configuration.getOwner().getName() + MI_EXTENSION;
                cmd.append(file);
                return cmd.toString();
            }
        } catch (BuildException e) {
            // A BuildException while reading the boolean value is logged and leads to an empty
            // string.
            CCRXMBPluginUtils.logException("", e);
        }
        return "";
    }

    private boolean validateOption(IBuildObject configuration, IVariableSubstitutor macroSubstitutor) {
        // Stays false if the MISRA selection cannot be read, so a failed read blocks the command.
        boolean isMisra2012Selected = false;
        try {
            IOption misraDisplayOpt = VelratorToolUtilities.getOptionById(configuration,
                    "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.checkSourceByMisraC");
            isMisra2012Selected = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.checkSourceByMisraC.misra2012"
                    .equals(misraDisplayOpt.getSelectedEnum());
        } catch (BuildException e) {
            CCRXMBPluginUtils.logException("", e);
        }

        // Uses the same MISRA-C 2012 requirement and v3.01 threshold as the applicability
        // calculator for this option, so visibility and command output stay in step.
        if (isMisra2012Selected && !CCRXApplicationCalculatorUtilities.isCppSource(configuration, macroSubstitutor)
                && VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration,
                        "v3.01") == 1) {
            return true;
        }
        return false;
    }

}
