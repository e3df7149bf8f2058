/*
 * Emits the C++ language option's command only for C++ sources outside simulator builds at level 2
 * or 3. Path and tool are found the same way as in the C language generator. For a known path its
 * condition is the exact complement of that one, so each such file gets exactly one of the two
 * language commands.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;
import org.eclipse.core.runtime.IPath;

public class CompilerOptionLangCPPCommandGenerator implements IOptionCommandGenerator {

    public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
        try {
            IFileContextData context = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
            // Exceptions from the context lookup or from reading the command are logged and give
            // an empty string.
            return calculateCommmand(context.getOptionContextData().getParent(), option, context);
        } catch (Exception e) {
            CCRXMBPluginUtils.logException("", e); //$NON-NLS-1$
        }
        return "";//$NON-NLS-1$
    }

    private String calculateCommmand(IBuildObject tool, IOption option, IFileContextData context) throws BuildException {
        if (tool instanceof ITool) {
            IBuildObject config = ((ITool) tool).getParent();

            // A per-file tool uses its resource configuration's path; otherwise the context's
            // input file location is used, which may be null.
            IPath data = config instanceof IResourceConfiguration ? ((IResourceConfiguration) config).getPath() : context
                .getInputFileLocation();
            boolean isSimBuild = CCRXApplicationCalculatorUtilities.isSimBuildLevel2((ITool) tool)
                || CCRXApplicationCalculatorUtilities.isSimBuildLevel3((ITool) tool);
            // isCppSource checks only the last path segment, the file name. A simulator build
            // suppresses the command even for C++ files.
            if (data != null && !isSimBuild && CCRXApplicationCalculatorUtilities.isCppSource(data.lastSegment())) {
                return option.getEnumCommand(option.getSelectedEnum());
            } else {
                return "";
            }
        }
        return "";
    }
}
