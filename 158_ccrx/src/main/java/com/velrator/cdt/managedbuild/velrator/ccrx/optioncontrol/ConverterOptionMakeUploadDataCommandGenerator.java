/*
 * Emits a fixed option that makes the converter write an upload-data file named after the project
 * into the working directory. CWD and ProjName are left as macros for later expansion. The option
 * is produced only when file context data with an output location exists, the toolchain matches or
 * is later than v3.02, and the converter's sub-command and output are available. Otherwise the
 * result is empty.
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

public class ConverterOptionMakeUploadDataCommandGenerator implements IOptionCommandGenerator {

	//command option: -MAKEUD="${CWD}\\${ProjName}_c.ud"
	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {

		IFileContextData contextData = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);

		IBuildObject object = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
		
		IConfiguration config = VelratorToolUtilities.getCurrentConfig(object);
		
		// The converter is looked up by superclass id, so availability is judged on the converter
		// tool itself.
		ITool converter = VelratorToolUtilities.getToolBySuperClassId(config, "com.velrator.cdt.managedbuild.velrator.ccrx.base.converter");
		// The conditions short-circuit, so the version and availability checks run only once the
		// context data has an output location.
		if(!(contextData != null && contextData.getOutputFileLocation() != null) || 
				!(VelratorToolUtilities.compareToolchainVersionMatchOrLater(config, "v3.02") == 1) || 
				!CCRXApplicationCalculatorUtilities.isSubCommandAndOutputAvailable(config, converter))
			return "";
		// The Java literal holds two backslash characters between the macros, matching the form in
		// the comment above the method.
		return "-MAKEUD=\"${CWD}\\\\${ProjName}_c.ud\"";
	}

}
