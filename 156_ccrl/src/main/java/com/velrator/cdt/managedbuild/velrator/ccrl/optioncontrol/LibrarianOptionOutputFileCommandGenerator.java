/*
 * Emits the librarian output flag, naming the library after the ArtifactName macro. It does so
 * only when the macro substitutor yields file context data that has an output file location;
 * otherwise it emits nothing.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class LibrarianOptionOutputFileCommandGenerator implements IOptionCommandGenerator {

    @Override
    public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
        IFileContextData contextData = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
        if (contextData != null && contextData.getOutputFileLocation() != null) {
            // The ${ArtifactName} reference is returned literally; this method performs no
            // substitution itself.
            return "-output=${ArtifactName}.lib";
        }
        return "";
    }
}
