/*
 * Turns a checked boolean option into its command-line text. The text is dropped when the tool's
 * vfInfo enum is set to "yes" and either the build is the first one or no output file location is
 * known. generateCommand gets the tool and file context from the macro substitutor, skips
 * unchecked options, and hands off to handleForFirstBuild. A BuildException is logged and gives an
 * empty string.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.common;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;
import com.velrator.cdt.managedbuild.velrator.core.makefile.VelratorBuildState;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class BaseOptionNotCommandForSecondBuildCommandGenerator implements IOptionCommandGenerator {
	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
		IFileContextData context = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
		IBuildObject object = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);

		// Only a tool can be asked for the vfInfo option, so any other build object, including
		// null, gives an empty command.
		if (object instanceof ITool) {
			IOption vfinfo = ((ITool) object).getOptionBySuperClassId(
					"com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.vfInfo");

			try {
				// An unchecked option adds nothing, and the vfInfo check is never reached.
				if (!option.getBooleanValue())
					return "";
				return handleForFirstBuild(vfinfo,option,context);
			} catch (BuildException e) {
				CCRLMBPluginUtils.logException("", e);
			}
		}
		return "";
	}

	private String handleForFirstBuild(IOption vfinfo,IOption option,IFileContextData context)
	{
		try {
			// The literal is written first, so a null selected enum compares as unequal instead of
			// throwing.
			if ("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.vfInfo.yes".equals(vfinfo.getSelectedEnum())) {
				if (VelratorBuildState.isFirstBuild() || context.getOutputFileLocation() == null)
					return "";
			}
		} catch (BuildException e) {
			CCRLMBPluginUtils.logException("", e);
		}

		// Reached when vfInfo is not "yes", on a later build with a known output location, or
		// after a logged BuildException.
		return option.getCommand();
	}
}
