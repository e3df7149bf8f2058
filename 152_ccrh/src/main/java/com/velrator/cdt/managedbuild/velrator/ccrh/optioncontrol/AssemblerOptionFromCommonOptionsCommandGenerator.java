/*
 * Builds the assembler command text from the options of the CCRH common tool, so settings made
 * once there reach the assembler. The assembler's user-defined before-options come first, followed
 * by the common-tool command, which gets the ids in redundantOptIdtList as its redundant option
 * list.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.common.AbstractGetCommandFromCommonTool;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import java.util.List;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

/**
 * Generates the assembler command from the options of the common tool
 * 
 * <br/>
 */
public class AssemblerOptionFromCommonOptionsCommandGenerator extends AbstractGetCommandFromCommonTool {

	private final List<String> redundantOptIdtList;
	public AssemblerOptionFromCommonOptionsCommandGenerator() {
		// List.of gives an unmodifiable list, so these ids are fixed for the generator's lifetime.
		redundantOptIdtList = List.of(
				 "com.velrator.cdt.managedbuild.velrator.ccrh.common.option.Xcref"
				,"com.velrator.cdt.managedbuild.velrator.ccrh.common.option.handleR4Register"
				,"com.velrator.cdt.managedbuild.velrator.ccrh.common.option.resBankMode");
	}

	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
		IFileContextData context = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
		IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(context.getOptionContextData().getParent());
		ITool common = VelratorToolUtilities.getToolBySuperClassId(currentConfig, "com.velrator.cdt.managedbuild.velrator.ccrh.base.common");
		// If the configuration has no common tool, only the user-defined part remains.
		String result = "";
		if (common != null) {
			result = getCommandFromCommonTool(common, macroSubstitutor, redundantOptIdtList);
		}
		// trim removes the joining space when either part is empty, so "" and "-x" give "-x".
		return (VelratorToolUtilities.generateCommandForUserDefineBeforeOpt(currentConfig,
				"com.velrator.cdt.managedbuild.velrator.ccrh.assembler.option.userBefore") + " " + result).trim(); //$NON-NLS-N$
	}

}
