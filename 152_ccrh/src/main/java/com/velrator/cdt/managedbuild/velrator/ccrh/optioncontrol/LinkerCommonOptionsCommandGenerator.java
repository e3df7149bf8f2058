/*
 * Produces the linker's user-defined text that is placed before the other options. It recovers the
 * tool from the macro substitutor and climbs to the build object that owns that tool. It then
 * delegates to the shared helper with the linker's userBefore option id. A context that is not a
 * tool yields an empty command.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class LinkerCommonOptionsCommandGenerator implements IOptionCommandGenerator {
    public LinkerCommonOptionsCommandGenerator() {
    }

    @Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor){
        IBuildObject object = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);

        // Only a tool has a parent to resolve the owning build object from; any other build object
        // falls through to the empty string.
        if (object instanceof ITool) {
            IBuildObject config = VelratorToolUtilities.getIBuildObjectFromParentOfTool(((ITool)object).getParent());
            return VelratorToolUtilities.generateCommandForUserDefineBeforeOpt(config,
                    "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.userBefore");
        }

        return "";
    }
}
