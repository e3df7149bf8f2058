/*
 * Emits the C language option's command for sources that are not C++, and for any input in a
 * simulator build at level 2 or 3. The file path comes from the resource configuration for a
 * per-file tool, or from the input file location otherwise. An unknown path, a non-tool parent or
 * an exception yields an empty string.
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

public class CompilerOptionLangCCommandGenerator implements IOptionCommandGenerator {

    public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
        try {
            IFileContextData context = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
            // The tool is the parent of the option context data, not the option itself.
            return calculateCommmand(context.getOptionContextData().getParent(), option, context);
        } catch (Exception e) {
            CCRXMBPluginUtils.logException("", e); //$NON-NLS-1$
        }
        return "";//$NON-NLS-1$
    }

    private String calculateCommmand(IBuildObject tool, IOption option, IFileContextData context) throws BuildException {
        if (tool instanceof ITool) {
            IBuildObject config = ((ITool) tool).getParent();

            IPath data = config instanceof IResourceConfiguration ? ((IResourceConfiguration) config).getPath() : context
                .getInputFileLocation();
            boolean isSimBuild = CCRXApplicationCalculatorUtilities.isSimBuildLevel2((ITool) tool)
                || CCRXApplicationCalculatorUtilities.isSimBuildLevel3((ITool) tool);
            // Read as: the command is emitted when the path is known and either the build is a
            // simulator build or the file is not a C++ source. For example, in a non-simulator
            // build a file for which isCppSource is true returns empty, while the same file at
            // simulator level 2 gets the command.
            if (data == null || !(isSimBuild || !CCRXApplicationCalculatorUtilities.isCppSource(data.lastSegment()))) {
                return "";
            } else {
                return option.getEnumCommand(option.getSelectedEnum());

            }
        }
        return "";
    }
}
