/*
 * Builds the compiler's object-output argument for a source file. generateCommand gives nothing
 * for .p outputs and hands off to calculateOutputCommand when a per-file output location and a
 * tool are known. Otherwise it falls back to an -obj_path macro under the project's configuration
 * folder. calculateOutputCommand picks a directory-plus-subcommand form for simulated build
 * levels, or getOutputCommandNormalBuild, which chooses -obj_path or an explicit object file by
 * toolchain version and make rule style.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;
import com.velrator.cdt.managedbuild.velrator.core.makefile.VelratorBuildState;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IFileInfo;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class CompilerOptionOutputFileDirectoryCommandGenerator implements
		IOptionCommandGenerator {

	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
		
		IFileContextData contextData = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
		
		if (contextData != null && contextData.getOutputFileLocation() != null && "p".equals(contextData.getOutputFileLocation().getFileExtension())) { //$NON-NLS-1$
			return ""; //$NON-NLS-1$
		}
		
		IBuildObject tool = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
		if (contextData != null && contextData.getOutputFileLocation() != null && tool instanceof ITool) {
			 return calculateOutputCommand( (ITool) tool, contextData.getOutputFileLocation(), contextData.getInputFileLocation()) ;
		}
		return "-obj_path=${workspace_loc:/${ProjName}/${ConfigName}}"; //$NON-NLS-1$
	}

	private String calculateOutputCommand(ITool tool,final IPath output,final IPath input) {
		final boolean isLevel2 = CCRXApplicationCalculatorUtilities.isSimBuildLevel2(tool) ;
		final boolean isIndividualConfig = (tool != null && tool.getParent() instanceof IResourceConfiguration );
		final boolean isLevel3 = CCRXApplicationCalculatorUtilities.isSimBuildLevel3(tool);
		
		// An empty output path becomes "." so the directory form never gets an empty quoted path.
		final String outputPath = output.toString().isEmpty() ? "." : output.toString(); //$NON-NLS-1$
		// The normal form applies whenever the output has an extension, or when neither level 3
		// nor a level 2 build outside a resource configuration is active.
		if ((!isLevel3 &&  (!isLevel2 || isIndividualConfig ) )|| output.getFileExtension() != null) {
			return getOutputCommandNormalBuild(tool, output, input) ;
		}
		
		// Example: output Debug/1st at level 3 gives -output=obj -obj_path="Debug/1st"
		// -subcommand=1st\CompilerSubCommand.tmp.
		String subCommand = "1st".equals(output.lastSegment()) ? "-subcommand=1st\\CompilerSubCommand.tmp" : "-subcommand=CompilerSubCommand.tmp";  //$NON-NLS-1$//$NON-NLS-2$
		return "-output=obj -obj_path=\"" + outputPath  + "\" " + subCommand; //$NON-NLS-1$ //$NON-NLS-2$

	}
	
	private String getOutputCommandNormalBuild(ITool tool, IPath output, final IPath input) {
		IConfiguration config = VelratorToolUtilities.getCurrentConfig(tool) ;
		// A comparison result of 1 against v2.0 selects the directory form, using the output's
		// parent folder.
		boolean isCompilerV200 = VelratorToolUtilities.compareToolchainVersionMatchOrLater(config, "v2.0" ) == 1 ; //$NON-NLS-1$
		if(isCompilerV200) {
			return "-output=obj -obj_path=\"" + output.removeLastSegments(1).toString() + "\" ";    //$NON-NLS-1$ //$NON-NLS-2$
		}
		// Inputs with special characters, per-file tool settings or a device part need an explicit
		// per-file rule, so the output keeps its concrete path.
		boolean isExplicitRule = VelratorToolUtilities.containsSpecialCharacters(input.toString()) || 
				tool.getParent() instanceof IFileInfo ||
				input.getDevice() != null ; // for those file come from other project. 

		// For pattern rules in a project build, the make substitution turns target src/a.d into
		// src/a.obj.
		if(!isExplicitRule && VelratorBuildState.isProjectBuild()) {
			// Set make rule :%.d=%.obj
			output = new Path("$(@:%.d=%.obj)");  //$NON-NLS-1$
		}

		return "-output=obj=\"" + output.toString() + "\" "; //$NON-NLS-1$ //$NON-NLS-2$
	}


}
