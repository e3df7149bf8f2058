/*
 * Builds the leading part of the converter command line: the user-defined "before" options,
 * followed by the quoted linker output as the converter's input file. Text is produced only when
 * the macro substitutor resolves to a tool. If it does not resolve to a tool, or the converter's
 * sub-command and output are unavailable, the result is empty. When file context data with an
 * output location is present, only the before options are emitted and the input file is left out.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class ConverterOptionFromCommonOptionsCommandGenerator implements
		IOptionCommandGenerator {

	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {

		String result = "";
		IBuildObject object = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
		IBuildObject config;
		ITool converter;
		if(object instanceof ITool) {
			IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(object);
			// The converter is found in the configuration by superclass id, so the availability
			// test uses the converter even when the option's own tool is different.
			converter = VelratorToolUtilities.getToolBySuperClassId(currentConfig, "com.velrator.cdt.managedbuild.velrator.ccrx.base.converter");
			// Before options are read from the build object of the tool's parent, not from
			// currentConfig.
			config = VelratorToolUtilities.getIBuildObjectFromParentOfTool(((ITool)object).getParent());
			
			boolean isSubCommandAndOutputAvail = CCRXApplicationCalculatorUtilities.isSubCommandAndOutputAvailable(currentConfig, converter);
			if(!isSubCommandAndOutputAvail)
				return "";

			// This is computed before the branch, although only the else path uses it.
			String conveterInputFile = VelratorToolUtilities.doubleQuotePath(CCRXUtilities.getLinkerOutput(currentConfig));
			IFileContextData contextData = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
			if(contextData != null && contextData.getOutputFileLocation() != null)	{
				result = VelratorToolUtilities.generateCommandForUserDefineBeforeOpt(config, "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.userBefore");
			}
			else {
				// The two strings are joined with no added separator, so any space must come from
				// the generated before-option text.
				result = VelratorToolUtilities.generateCommandForUserDefineBeforeOpt(config, "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.userBefore") + conveterInputFile;
			}
		}
		// Stays empty when the substitutor does not yield an ITool.
		return result;
	}
}
