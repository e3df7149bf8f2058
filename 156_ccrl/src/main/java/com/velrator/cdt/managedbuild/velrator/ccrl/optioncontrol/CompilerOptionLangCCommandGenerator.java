/*
 * Emits the selected command for the compile-as-C option, but only when the input file is not
 * classified as C++ source. The tool is taken from the file context data, and the file path comes
 * from the resource configuration when there is one, otherwise from the context's input file
 * location. Any exception along the way is logged and gives an empty command.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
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

/**
 * This is to determine command for Change C++ compiler to C compile option
 *
 */
public class CompilerOptionLangCCommandGenerator implements IOptionCommandGenerator {

	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
		try {
			// The tool is reached through the option context data held in the file context, not
			// through the substitutor's tool lookup.
			IFileContextData contextData = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
			IBuildObject tool = contextData.getOptionContextData().getParent();
			return calculateCommmand(tool,option, contextData);
		} catch (Exception e) {
			CCRLMBPluginUtils.logException("", e);
		}
		return "";
	}

	private String calculateCommmand(IBuildObject tool, IOption option, IFileContextData contextData) throws BuildException{
		if (tool instanceof ITool) {
			IBuildObject object = ((ITool)tool).getParent();
			// A file-level resource configuration supplies its own path. Otherwise the path of the
			// file currently being compiled is used.
			IPath inputFileLocation = (object instanceof IResourceConfiguration)
					? ((IResourceConfiguration)object).getPath()
					: contextData.getInputFileLocation();
			// A null location or a name that isCppSource accepts yields no command. Only a
			// resolved, non-C++ file gets the option's selected enum command.
			if (inputFileLocation != null && !CCRLApplicationCalculatorUtilities.isCppSource(inputFileLocation.lastSegment())) {
				return option.getEnumCommand(option.getSelectedEnum());
			}
		}
		// Build objects that are not tools also end up here and produce no command.
		return "";
	}

}
