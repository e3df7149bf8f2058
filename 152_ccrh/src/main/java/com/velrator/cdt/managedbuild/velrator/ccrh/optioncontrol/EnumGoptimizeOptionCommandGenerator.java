/*
 * Builds the command-line text for an enumerated -goptimize option on the compiler or assembler.
 * generateCommand first asks isDependOnLinkerOptionSelected whether the selected enum is one of
 * the two dependLinker ids. If it is, the method finds the linker tool in the current
 * configuration and emits -goptimize only when the linker's optimize boolean is on. Otherwise it
 * uses the selected enum's own command. Any BuildException is logged and an empty string comes
 * back, so a failure drops the option rather than stopping the build.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

/**
 * This class provides command for -goptimize option of Compiler/Assembler
 * depends on selection of -goptimize option in Linker.
 *
 **/
public class EnumGoptimizeOptionCommandGenerator implements IOptionCommandGenerator {

    public EnumGoptimizeOptionCommandGenerator() {
        super();
    }

    @Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
        // The empty string is the result both when nothing should be emitted and when a
        // BuildException is caught.
        String command = "";
        try {
            if (isDependOnLinkerOptionSelected(option)) {// option is depends on linker
                IBuildObject object = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
                IConfiguration config = VelratorToolUtilities.getCurrentConfig(object);

                ITool linker = VelratorToolUtilities.getToolBySuperClassId(config,
                        "com.velrator.cdt.managedbuild.velrator.ccrh.base.linker");

                // Get -goptimize option from Linker
                IOption optimizeOpt = linker.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.optimize");
                // Example: with dependLinker selected and the linker's optimize set to true, the
                // result is "-goptimize". With optimize false, the command stays empty.
                if (optimizeOpt.getBooleanValue()) {
                    command = "-goptimize";// Option's command
                }
            } else {
                // The option does not follow the linker, so the enum value chosen in this tool
                // sets the text directly.
                command = option.getEnumCommand(option.getSelectedEnum());
            }
        } catch (BuildException e) {
        	CCRHMBPluginUtils.logException("Error generating command of " + option + " option", e); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return command;
    }

    /**
     * Check if current selected enum option is depends on Linker's -goptimize
     *
     * @return boolean
     */
    private boolean isDependOnLinkerOptionSelected(IOption option) {
        boolean result = false;
        try {
            // The comparison ignores case, and either the compiler's or the assembler's
            // dependLinker id counts, so one generator serves both tools.
            result = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.enumGoptimize.dependLinker"
                    .equalsIgnoreCase(option.getSelectedEnum())
                    || "com.velrator.cdt.managedbuild.velrator.ccrh.assembler.option.enumGoptimize.dependLinker"
                    .equalsIgnoreCase(option.getSelectedEnum());
        } catch (BuildException e) {
        	// On failure the result stays false, so generateCommand falls back to the option's own
        	// enum command.
        	CCRHMBPluginUtils.logException("Error getting selected enum of " + option + " option", e); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return result;
    }
}
