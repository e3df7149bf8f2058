/*
 * Builds -asmopt=-prn_path, pointing at the directory of the output file and passed through the
 * -asmopt wrapper. Nothing is emitted when the boolean option is unchecked, when there is no file
 * context, or when the context has no output location.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

/**
 * Calculate value for assembler option -prn_path
 * 
 *
 */
public class AssemblerOptionPrnPathCommandGenerator implements
        IOptionCommandGenerator {

    @Override
    public String generateCommand(IOption option,
            IVariableSubstitutor macroSubstitutor) {
        boolean isChecked = false;
        IFileContextData contextData = VelratorToolUtilities
                .getContextDataFromMacroSubstitutor(macroSubstitutor);
        try {
            isChecked = option.getBooleanValue();
            if (!isChecked || contextData == null
                    || contextData.getOutputFileLocation() == null) {
                return "";
            }
            // Dropping the last segment keeps only the directory, so an output at "obj/a.obj"
            // gives -asmopt=-prn_path="obj/". A bare file name leaves an empty path, which is
            // replaced by "." so the value becomes "./".
            String path = contextData.getOutputFileLocation().removeLastSegments(1).toString();
            path = (path.isEmpty()) ? "."
                    : path;
            return "-asmopt=-prn_path=\"" + path + "/\"";
        } catch (BuildException e) {
            CCRLMBPluginUtils.logException("", e);
            }
        return "";
    }
}
