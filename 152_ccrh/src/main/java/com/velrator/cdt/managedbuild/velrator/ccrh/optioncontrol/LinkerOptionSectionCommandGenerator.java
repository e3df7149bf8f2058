/*
 * Emits the linker -start switch from the section option of the tool found through the macro
 * substitutor. The option's own applicability calculator, if it has one, must report the option
 * enabled against the tool's configuration, and the value must not be blank. If any of this fails,
 * or the context is not a tool, the result is an empty string.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class LinkerOptionSectionCommandGenerator implements IOptionCommandGenerator {

    @Override
    public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
        String command = "";
        // Get tool context where setting address of section is stored
        IBuildObject object = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
        if (object instanceof ITool) {
            try {
                IConfiguration config = VelratorToolUtilities.getCurrentConfig(object);
                IOption section = ((IHoldsOptions) object)
                        .getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.linkerSection");
                IOptionApplicability appCalc = section.getApplicabilityCalculator();
                // A null calculator means the option has no restriction, so it counts as
                // available.
                boolean isAvailable = (appCalc == null)
                        || appCalc.isOptionEnabled(config, (IHoldsOptions) object, section);
                // Only get option if its value is not blank and available
                if (!section.getStringValue().isBlank() && isAvailable) {
                    // The value is used untrimmed, so sec1/1000 gives -start=sec1/1000, and any
                    // spaces around it are kept, because only the blank check ignores them.
                    command = "-start=" + section.getStringValue();
                }
            }
            // catch the exception thrown out and use a default command instead.
            catch (Exception e) {
                // Any exception, such as a missing section option, is logged and leaves the empty
                // command.
                CCRHMBPluginUtils.logException("Error during generating command of -start option", e);
            }
        }
        return command;
    }

}
