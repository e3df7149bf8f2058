/*
 * Builds the librarian upload-data argument from the build context instead of from the option's
 * own value. generateCommand walks from the macro substitutor to a tool, then to its configuration
 * and then to the librarian tool. handleCommand emits a -MAKEUD_LBG= path only when an output file
 * location exists, the version check against v3.03 returns 1 and generate mode is available on the
 * librarian. Each missing piece or failed check yields an empty string, so no argument is added.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

/**
 *  The class containing the CommandGenerator for making upload data files
 *
 */
public class LibrarianOptionMakeUploadDataCommandGenerator implements IOptionCommandGenerator {

	@Override
	public String generateCommand(IOption option,
			IVariableSubstitutor macroSubstitutor) {

		IBuildObject object = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
		if (object != null) {
			IConfiguration config = VelratorToolUtilities.getCurrentConfig(object);
			if (config != null) {
				// The librarian is found by superclass id within the configuration, so generate
				// mode is read from that tool rather than from the tool behind the substitutor.
				ITool library = VelratorToolUtilities.getToolBySuperClassId(config, "com.velrator.cdt.managedbuild.velrator.ccrx.base.librarian");
				if (library != null) {
					return handleCommand(macroSubstitutor, config, library);
				}
			}
		}
		return "";
	}

	private String handleCommand(IVariableSubstitutor macroSubstitutor, IConfiguration config, ITool library) {
		IFileContextData contextData = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
		// The conditions are checked in order: context data, output location, toolchain version,
		// then generate mode.
		if (contextData != null && contextData.getOutputFileLocation() != null 
				&& VelratorToolUtilities.compareToolchainVersionMatchOrLater(config, "v3.03") == 1
				&& CCRXApplicationCalculatorUtilities.isGenerateModeAvaiable(library)){
			// The doubled backslash in the Java literal becomes two backslash characters in the
			// string. The CWD and ProjName macros are left unexpanded here, so a project named
			// Demo points at Demo_lbg.ud in the working directory.
			return "-MAKEUD_LBG=" + VelratorToolUtilities.doubleQuotePath("${CWD}\\\\${ProjName}_lbg.ud");
		}
		return "";
	}

}
