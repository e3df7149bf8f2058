/*
 * Emits the -MAKEUD argument naming a project-named _l.ud file in the working directory, or an
 * empty string. All four conditions must hold: context data exists, it has an output file
 * location, compareToolchainVersionMatchOrLater returns 1 for "v3.02", and this is not the first
 * build.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;
import com.velrator.cdt.managedbuild.velrator.core.makefile.VelratorBuildState;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class LinkerOptionMakeUploadDataCommandGenerator implements IOptionCommandGenerator {

	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
		IFileContextData contextData = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
		IBuildObject object = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
		IConfiguration config = VelratorToolUtilities.getCurrentConfig(object);
		
		if (contextData != null && contextData.getOutputFileLocation() != null && 
			VelratorToolUtilities.compareToolchainVersionMatchOrLater(config, "v3.02") == 1 &&
			!VelratorBuildState.isFirstBuild()) {
			// ${CWD} and ${ProjName} are returned as literal build macros inside the quoted path.
			return "-MAKEUD=\"${CWD}/${ProjName}_l.ud\"";
		}
		
		return "";
	}

}
