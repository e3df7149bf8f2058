package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;
import com.velrator.cdt.managedbuild.velrator.core.makefile.VelratorBuildState;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

/**  
 *  It calculate the command of option 'Output file>Output file directory' under CC-RX ToolSettings>Linker.
 */
public class LinkerOptionOutputFileDirectoryCommandGenerator implements IOptionCommandGenerator {
	/**
	 * Calculate the command of the option.
	 * @param option the IOption Object
	 * @param macroSubstitutor the IVariableSubstitutor Object
	 * @return the command. Usually the command format is -output="xxx", with sub-command sometimes
	 */
	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
		IBuildObject object = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
		// config stays null unless the build object is a tool, and then only an empty string is
		// returned.
		IConfiguration config = null;
		if(object instanceof ITool) { 
			config = VelratorToolUtilities.getCurrentConfig(object);
		}

		IFileContextData context = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
		String subCommand = "";
		if(config != null) {
			// The sub-command is added only when there is file context with an output location.
			if(context != null && context.getOutputFileLocation() != null) {
				// There is a valid context, add the linker sub-command
				subCommand = getLinkerSubCommand(config);
			}
			String linkerOutputFile = CCRXUtilities.getLinkerOutput(config);
			if(!linkerOutputFile.isEmpty()) {
				// On the first build the output goes to the 1st folder, matching the 1st
				// sub-command file.
				if(VelratorBuildState.isFirstBuild()) {
					linkerOutputFile = "1st/"+linkerOutputFile;
				}
				// The path is double-quoted so that spaces in it do not split the argument.
				return subCommand + " -output="+VelratorToolUtilities.doubleQuotePath(linkerOutputFile);
			}
		}
		return subCommand;
	}
	
	/**  
	 *  Return the sub-command for the linker.
	 * @param config the IConfiguration Object
	 * @return String the command -subcommand=“xxx” for the linker, in the 1st folder for the FirstBuild in Map Mode.
	 */
	private String getLinkerSubCommand(IConfiguration config) {
		ITool compiler = VelratorToolUtilities.getToolBySuperClassId(config,"com.velrator.cdt.managedbuild.velrator.ccrx.base.compiler");
		if(compiler != null && isMapBuild(compiler)) {
			if(VelratorBuildState.isFirstBuild()) {
				// Map mode with a first build uses the 1st copy of the sub-command file; every
				// other case uses the top-level one.
				return " -subcommand=\"1st/LinkerSubCommand.tmp\" ";
			}
			
		} 
	
		return " -subcommand=\"LinkerSubCommand.tmp\" ";

	}
	
	/**
	 * Whether the Mode is Map or not.
	 * @param compiler the Compiler ITool Object.
	 * @return true if the option Optimization for External Variables of Compiler is Inter Module,else false.
	 */
	private boolean isMapBuild(ITool compiler) {
		try {
			IOption option = compiler.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.optimForExternalVariables");

			// Comparing with the constant first returns false for a null selection; a missing
			// option is caught below and also gives false.
			return "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.optimForExternalVariables.interModule".equals(option.getSelectedEnum());
		} catch (Exception e) {
			CCRXMBPluginUtils.logException("", e);
		}

		return false;
	}
}
