/*
 * Emits the linker -MAKEUD argument, which writes upload data to ${ProjName}_l.ud under ${CWD};
 * both macros are left for later substitution. Four conditions must all hold: a context exists, it
 * has a known output file location, the toolchain version check returns 1, and the build is not
 * the first.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;
import com.velrator.cdt.managedbuild.velrator.core.makefile.VelratorBuildState;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

/**
 * Generate option value for Linker -MAKEUD option
 * 
 */
public class LinkerOptionMakeUploadDataCommandGenerator implements
		IOptionCommandGenerator {
	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
		IFileContextData contextData = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
		IBuildObject object = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
		IConfiguration config = VelratorToolUtilities.getCurrentConfig(object);
		// Because of the first-build test, the option is left out of the first build's command,
		// and any failed condition yields the empty string.
		if (contextData != null && contextData.getOutputFileLocation() != null &&
				VelratorToolUtilities.compareToolchainVersionMatchOrLater(config, "v2.02") == 1 && // make upload data (-MAKEUD) available from v2.02
				!VelratorBuildState.isFirstBuild()) {
			return "-MAKEUD=\"${CWD}/${ProjName}_l.ud\"";
		}
		return "";
	}

}
