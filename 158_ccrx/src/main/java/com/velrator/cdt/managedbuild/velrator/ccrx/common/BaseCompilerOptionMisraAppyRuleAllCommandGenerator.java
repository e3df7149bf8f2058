/*
 * Generates the command text for an enum option, and only for tools whose input is not a C++
 * source. It takes the command of the selected enum value, gets the tool and file context from the
 * macro substitutor, and then decides by source type. An empty command, a non-tool object or a
 * BuildException all yield an empty string.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.common;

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

public class BaseCompilerOptionMisraAppyRuleAllCommandGenerator implements IOptionCommandGenerator {

	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {

		try {
			String command = option.getCommand(option.getSelectedEnum());
			// An enum value with no command contributes nothing, so no context lookup is needed.
			if (command.isEmpty()) {
				return "";
			}
			IBuildObject object = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);

			IFileContextData context = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);

			if (!(object instanceof ITool)) {
				return "";
			}

			return handleCommandInAllOptAndBuild(object,context, command);
		} catch (BuildException e) {
			CCRXMBPluginUtils.logException("", e);
			return "";
		}
	}

	/**
	 * For a per-resource tool the C++ test uses the tool's own name. Otherwise it uses the last
	 * segment of the input file path, and a missing input path counts as not C++, so the command
	 * is emitted. Any case judged C++ falls through to the empty string.
	 */
	private String handleCommandInAllOptAndBuild(IBuildObject object, IFileContextData context,String command) {
		IBuildObject config = ((ITool) object).getParent();
		if (config instanceof IResourceConfiguration) {
			if(!CCRXApplicationCalculatorUtilities.isCppSource(object.getName()))
				return command;
		} else {
			if ((context.getInputFileLocation() != null && !CCRXApplicationCalculatorUtilities.isCppSource(context.getInputFileLocation().lastSegment()) ||
					context.getInputFileLocation() == null)) {
				return command;
			}
		}

		return "";

	}
}
