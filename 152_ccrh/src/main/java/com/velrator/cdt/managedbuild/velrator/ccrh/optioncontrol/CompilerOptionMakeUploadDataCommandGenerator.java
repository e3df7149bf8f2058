/*
 * Builds the -MAKEUD argument for the compiler from the output file location carried by the macro
 * substitutor. generateCommand reads the file context, the tool and its configuration. It emits
 * the argument only for toolchain v2.02 or later with a known output path, and passes the work to
 * commandOutputFileDirectory. That helper picks the target directory, and it emits nothing while
 * VelratorBuildState reports the first build.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;
import com.velrator.cdt.managedbuild.velrator.core.makefile.VelratorBuildState;

import java.io.File;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;
import org.eclipse.core.runtime.IPath;

/**
 * Custom Command Generator class for Upload-Data option of compiler (-MAKEUD)
 *
 */
public class CompilerOptionMakeUploadDataCommandGenerator implements IOptionCommandGenerator {

	@Override
	public String generateCommand(IOption option,
			IVariableSubstitutor macroSubstitutor) {
		IFileContextData context = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
		// Without file context there is no output path to base the directory on, so the option is
		// left out.
		if (context == null) {
			return "";
		}

		IPath outputPath = context.getOutputFileLocation();
		IBuildObject object = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
		IConfiguration config = VelratorToolUtilities.getCurrentConfig(object);

		// Both conditions must hold; an older toolchain or a null output path yields an empty
		// string.
		if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(config, "v2.02") == 1
				&& outputPath != null)
			return commandOutputFileDirectory((ITool)object, outputPath, config);

		return ""; //$NON-NLS-1$
	}

	private String commandOutputFileDirectory(ITool tool,IPath path, IConfiguration configuration){
		StringBuilder command = new StringBuilder();
		boolean IsIndividualConfig;
		// A tool whose parent is a resource configuration carries per-file settings rather than
		// the configuration-wide ones.
		IsIndividualConfig = (tool != null && tool.getParent() instanceof IResourceConfiguration) ? true : false;

		boolean isSimBuild = isCompilerWholeProgram(configuration);

		// ${CWD} is resolved against the configuration and forms the base of both forms of the
		// argument.
		String currentConfigPath = VelratorToolUtilities.parsePlaceHolder(configuration, "${CWD}");

		// This command is not added on the first build
		if (VelratorBuildState.isFirstBuild() == false) {

			// Example: if ${CWD} resolves to /work/Debug and the output path is src/a.obj,
			// whole-program at configuration level gives the quoted /work/Debug/. Every other case
			// gives the quoted /work/Debug/src, because removeLastSegments(1) drops the file name.
			if (isSimBuild && IsIndividualConfig == false) {
				// -MAKEUD=${CWD}/
				command.append("-MAKEUD=" + VelratorToolUtilities.doubleQuotePath(currentConfigPath + File.separator));
			} else {
				// -MAKEUD=${CWD}/filepath_without_file_name
				command.append("-MAKEUD=" + VelratorToolUtilities.doubleQuotePath(currentConfigPath + File.separator + path.removeLastSegments(1).toOSString()) );
			}
		}

		// Returns an empty string on the first build.
		return command.toString();
	}

	/**
	 * Check if Compiler Option "Intermodule optimization" value is "Level2" or "Level3"
	 * This means Compiler Option "Whole_program" is set "-WHole_program"
	 * @param currentConfig current configuration
	 * @return true : -Whole_program is set  false : -Whole_program is not set
	 */
	public boolean isCompilerWholeProgram(IConfiguration currentConfig) {
		// Only the level2 and level3 enum IDs count as whole-program; any other selection, or a
		// BuildException while reading the option, leaves this false.
		boolean bWholeProgram = false;
		try {
			IOption optInterModule = VelratorToolUtilities.getOptionById(currentConfig,
					"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.intermoduleOptimization");
			if (optInterModule.getSelectedEnum().equals("com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.intermoduleOptimization.level2") ||
					optInterModule.getSelectedEnum().equals("com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.intermoduleOptimization.level3")) {
				bWholeProgram = true;
			}
		} catch (BuildException e) {
			CCRHMBPluginUtils.logException("Error getting value of -Whole_program option", e);
		}

		return bWholeProgram;

	}

}
