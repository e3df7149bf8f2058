/*
 * Produces the compiler's command text for options set on the common tool, placed after any
 * user-defined "before" options. It resolves the configuration from the file context in the macro
 * substitutor. It then collects the common tool's commands through the inherited
 * getCommandFromCommonTool, passing an empty list. Finally, when the substitutor's context is a
 * tool, it puts the userBefore option text in front.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.common.AbstractGetCommandFromCommonTool;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import java.util.List;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class CompilerOptionFromCommonOptionsCommandGenerator extends AbstractGetCommandFromCommonTool{
	
	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor){
		//get configuration from Macro
		IFileContextData fileData = VelratorToolUtilities.getContextDataFromMacroSubstitutor(
		    macroSubstitutor);
		IConfiguration config =  VelratorToolUtilities.getCurrentConfig(
		    fileData.getOptionContextData().getParent());

		ITool common = VelratorToolUtilities.getToolBySuperClassId(
		    config, "com.velrator.cdt.managedbuild.velrator.ccrh.base.common");
		String result = "";
		// A missing common tool leaves result empty, but the userBefore text can still be emitted.
		if (common != null) {
            result = getCommandFromCommonTool(common, macroSubstitutor, List.of());
        }
		IBuildObject buildObjectTool = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
		// A context that is not a tool returns "", which discards any common-tool commands already
		// collected.
		if (buildObjectTool instanceof ITool) {
			IBuildObject buildObjectConf = VelratorToolUtilities
					.getIBuildObjectFromParentOfTool(((ITool) buildObjectTool)
							.getParent());
			String userBefore = VelratorToolUtilities
					.generateCommandForUserDefineBeforeOpt(buildObjectConf,
							"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.userBefore");
	
			// trim removes the joining space when either side is empty. For example, an empty
			// userBefore with result "-x" yields "-x" rather than " -x".
			return (userBefore + " " + result).trim();
		}
		return "";
	}
}
