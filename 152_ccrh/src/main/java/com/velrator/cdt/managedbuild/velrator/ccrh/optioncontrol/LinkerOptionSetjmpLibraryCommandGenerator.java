/*
 * Supplies the library file for the non-local jump library option, choosing the path from the -Xep
 * setting of the common tool. getLibraryFiles does this only while the option is checked. It calls
 * getXepOptSelectEnum, which reaches the configuration through the tool that the macro substitutor
 * carries.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import java.io.File;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class LinkerOptionSetjmpLibraryCommandGenerator extends AbstractLinkerLibraryOptionsCommandGenerator {

    @Override
    protected String[] getLibraryFiles(IOption option, IVariableSubstitutor macroSubstitutor) {
        try {
            // if Non-local jump Library option is checked
            if (option.getBooleanValue()) {
                String xEpSelectedEnum = getXepOptSelectEnum(macroSubstitutor);
                // Choose the library by the -Xep setting (fix or callee)
                if ("com.velrator.cdt.managedbuild.velrator.ccrh.common.option.handleEPRegister.fix".equalsIgnoreCase(xEpSelectedEnum)) {
                    // The fix setting maps to the ep/fix subdirectory, built with File.separator
                    // (for example ep\fix\libsetjmp.lib on Windows), while callee maps to the bare
                    // file name; both comparisons ignore case.
                    return new String[] { "ep" + File.separator + "fix" + File.separator + "libsetjmp.lib" };
                } else if ("com.velrator.cdt.managedbuild.velrator.ccrh.common.option.handleEPRegister.callee"
                        .equalsIgnoreCase(xEpSelectedEnum)) {
                    return new String[] { "libsetjmp.lib" };
                }
                // return empty value for any other -Xep setting
            }
        } catch (Exception e) {
            CCRHMBPluginUtils.logException(
                    "Error getting library files of 'Use 'Non-local jump Library' function (-library)' option", e); //$NON-NLS-1$
        }
        // An empty array covers an unchecked option, any other -Xep value, an empty enum from a
        // missing common tool, and any logged exception.
        return new String[0];
    }

    private String getXepOptSelectEnum(IVariableSubstitutor macroSubstitutor) {
        IBuildObject object = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
        IConfiguration config = VelratorToolUtilities.getCurrentConfig(object);
        // Try to find out if the common tool exists or not.
        ITool common = VelratorToolUtilities.getToolBySuperClassId(config, "com.velrator.cdt.managedbuild.velrator.ccrh.base.common");
        // Without the common tool there is no -Xep setting, so an empty string is returned, and it
        // matches neither library choice.
        if (common != null) {
            IOption xepOpt = common.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.common.option.handleEPRegister");
            try {
                return xepOpt.getSelectedEnum();
            } catch (BuildException e) {
                CCRHMBPluginUtils.logException("Error getting selected enum of -Xep option", e);
            }
        }
        return "";
    }
}
