/*
 * Builds one -stuff= flag from three boolean librarian options: bss, data and const. It resolves
 * the tool from the macro substitutor, then its configuration and that configuration's librarian
 * tool. In list order, it appends each option's own command plus a comma when the option's
 * calculator reports it enabled and its value is true. The trailing comma is then dropped, and the
 * result is empty when nothing qualified.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import java.util.List;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class LibrarianOptionStuffHandleCommandGenerator implements IOptionCommandGenerator {

    /**
     * The order of this list fixes the order of the sections in the generated flag.
     */
    private static final List<String> STUFF_OPTIONS = List.of(
        "com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.stuff.bss",
        "com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.stuff.data",
        "com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.stuff.const");

    @Override
    public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
        IBuildObject object = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
        IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(object);
        ITool librarian =
            VelratorToolUtilities.getToolBySuperClassId(currentConfig,
                "com.velrator.cdt.managedbuild.velrator.ccrl.base.librarian");
        StringBuilder optValues = new StringBuilder();

        for (String opt : STUFF_OPTIONS) {
            IOption stuffOpt = librarian.getOptionBySuperClassId(opt);
            IOptionApplicability optApplicability = stuffOpt.getApplicabilityCalculator();
            try {
                // An option without an applicability calculator is skipped entirely, even when it
                // is checked.
                if (optApplicability != null && optApplicability.isOptionEnabled(object, librarian, stuffOpt)) {
                    if (stuffOpt.getBooleanValue()) {
                        optValues.append(stuffOpt.getCommand()).append(",");
                    }
                }
            }
            catch (BuildException e) {
                // A failing option is logged and skipped, and the remaining options still
                // contribute.
                CCRLMBPluginUtils.logException("Error getting command of " + stuffOpt + " option", e);
            }
        }

        String command = optValues.toString();
        // Example: if only bss and const qualify, with commands X and Y, the builder holds "X,Y,"
        // and the result is -stuff=X,Y.
        if (!command.isEmpty()) {
            return "-stuff" + "="
                + command.substring(0, optValues.toString().length() - 1);
        }
        return "";
    }
}
