/*
 * Emits the linker -MAKEUD argument, which names an upload-data file in the working directory
 * after the project. This happens only when the macro substitutor supplies file context with an
 * output location, the toolchain version check returns exactly 1 against v1.09, and the build is
 * not the first one.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;
import com.velrator.cdt.managedbuild.velrator.core.makefile.VelratorBuildState;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

/**
 * Control the linker option -MAKEUD
 *
 */
public class LinkerOptionMakeUploadDataCommandGenerator implements IOptionCommandGenerator {

	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
		IFileContextData contextData = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
		IBuildObject object = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
		IConfiguration config = VelratorToolUtilities.getCurrentConfig(object);
		// Every condition must pass, including the shared build state reporting this is not the
		// first build; if any fails, no argument is produced.
		if (contextData != null && contextData.getOutputFileLocation() != null && VelratorToolUtilities
				.compareToolchainVersionMatchOrLater(config, "v1.09") == 1
				&& !VelratorBuildState.isFirstBuild()) {
			// The CWD and ProjName variables are left unresolved in the returned text.
			return "-MAKEUD=\"${CWD}/${ProjName}_l.ud\"";
		}
		return "";
	}

}
