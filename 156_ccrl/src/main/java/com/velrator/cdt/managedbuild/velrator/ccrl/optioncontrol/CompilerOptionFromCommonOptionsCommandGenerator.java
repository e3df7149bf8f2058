/*
 * Builds the compiler command-line text for options that are carried over from the common-options
 * tool. It resolves the tool being built from the macro substitutor, then finds its configuration
 * and the common tool. It then puts the user-defined "before" option text in front of the command
 * text produced from the common tool's settings.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import java.util.List;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

/**
 * It generates commands for the compiler options those
 * are transferred from common options.
 *
 */
public class CompilerOptionFromCommonOptionsCommandGenerator  implements IOptionCommandGenerator {

	/**
	 * The option argument is not consulted; the result depends only on the tool and the file
	 * context that the macro substitutor carries.
	 */
	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
		IBuildObject tool = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
		// When the substitutor does not resolve to an ITool, nothing is emitted and the empty
		// string is returned.
		if (tool instanceof ITool) {
			IConfiguration config = VelratorToolUtilities.getCurrentConfig(tool);
			IFileContextData contextData = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
			// The common tool is found by its superclass id, so a configuration whose common tool
			// derives from that id will match.
			ITool commonTool = VelratorToolUtilities.getToolBySuperClassId(config, "com.velrator.cdt.managedbuild.velrator.ccrl.base.common");
			// The user-defined "before" options are read from the build object that encloses the
			// tool's parent.
			IBuildObject parent = VelratorToolUtilities.getIBuildObjectFromParentOfTool(((ITool)tool).getParent());
			String beforeOptCommand = VelratorToolUtilities.generateCommandForUserDefineBeforeOpt(parent, "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.userBefore");
			// The empty list is passed straight through to the common-tool helper. The file
			// context lets that helper produce file-specific text.
			String optionString = beforeOptCommand + " " + CCRLUtilities.getCommandFromCommonTool(((ITool)tool).getParent(), commonTool,contextData , List.of());
			// Trimming removes the joining space when either part is empty. For example, an empty
			// "before" part and common text "A" give " A", which becomes "A".
			return optionString.trim();
		}
		return "";
	}

}
