/*
 * Produces the assembler -o argument. When the file context knows an output location, that
 * location is used, quoted. Otherwise the result is a workspace path built from the project and
 * configuration name macros, which is left for later macro expansion.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

/**
 * Calculate value for Assembler option -o:
 * -o output file directory.
 * 
 */
public class AssemblerOptionOutputFileDirectoryCommandGenerator implements IOptionCommandGenerator {

    public String generateCommand(IOption option,
            IVariableSubstitutor macroSubstitutor) {
        IFileContextData contextData = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
        if (contextData != null && contextData.getOutputFileLocation()!=null) {
            return "-o " + VelratorToolUtilities.doubleQuotePath(contextData.getOutputFileLocation().toString());
        }
        // Reached when there is no file context or the context has no output location; this path
        // is not quoted.
        return  "-o " + "${workspace_loc:/${ProjName}/${ConfigName}}";
    }

}
