/*
 * Emits the compiler's false command for the dbl_size option, read from the compiler tool of the
 * current configuration. The librarian option passed in is not consulted. The result depends only
 * on that compiler option's applicability and boolean value.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class LibrarianDblSizeOptionsCommandGenerator implements IOptionCommandGenerator {
    
    @Override
    public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
        String command = "";
        IBuildObject object = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
        IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(object);
        ITool compiler = VelratorToolUtilities.getToolBySuperClassId(currentConfig, "com.velrator.cdt.managedbuild.velrator.ccrl.base.compiler");
        IOption compilerDblSizeOpt = compiler.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.option.dblSize");
        IOptionApplicability optApplicability = compilerDblSizeOpt.getApplicabilityCalculator();
        try {
            // Three conditions must all hold: the compiler option has an applicability calculator,
            // that calculator reports it enabled for this configuration and compiler, and its
            // value is false. With no calculator the command stays empty even when the value is
            // false.
            if (optApplicability != null && 
                    optApplicability.isOptionEnabled(currentConfig, compiler, compilerDblSizeOpt) && 
                    !compilerDblSizeOpt.getBooleanValue()) {
                command = compilerDblSizeOpt.getCommandFalse();
            }
        } catch (BuildException e) {
            // On failure the empty command is returned.
            CCRLMBPluginUtils.logException("Error to generate command -dbl_size option", e);
        }
        return command;
    }
}
