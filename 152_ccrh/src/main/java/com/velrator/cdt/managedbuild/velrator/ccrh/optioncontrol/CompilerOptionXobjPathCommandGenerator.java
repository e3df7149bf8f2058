/*
 * Builds the -Xobj_path argument that names where compiler object output goes. Without a file
 * context or output location, it falls back to the make expression $(dir $@). With a location, the
 * current configuration decides the result. Normally the output file's parent folder is used. When
 * global optimization is selected, the path becomes "1st" or "." based on the shared first-build
 * flag in VelratorBuildState, sometimes followed by a -subcommand file reference. Level-2 builds
 * on per-resource tools keep the real folder.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;
import com.velrator.cdt.managedbuild.velrator.core.makefile.VelratorBuildState;

import java.io.File;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;
import org.eclipse.core.runtime.IPath;

public class CompilerOptionXobjPathCommandGenerator implements IOptionCommandGenerator {

	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {

		IFileContextData contextData = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);

		// Both a context and an output location are required before the configuration-dependent
		// path is built.
		if (contextData != null && contextData.getOutputFileLocation() != null) {

			IPath path = contextData.getOutputFileLocation();

			return handleBuildCommand(macroSubstitutor, path);

		}

		return "-Xobj_path=\"$(dir $@)\"";
	}

	/**
	 * Chooses between normal and global-optimization output paths. The tool recovered from the
	 * substitutor gives the configuration used by both optimization checks. The tool's parent
	 * tells a per-resource configuration apart from a project-level tool.
	 */
	private String handleBuildCommand(IVariableSubstitutor macroSubstitutor, IPath path) {
		IBuildObject object = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
		IConfiguration configuration = VelratorToolUtilities.getCurrentConfig(object);
		boolean isSimBuild = CCRHApplicationCalculatorUtilities.isGlobalOptimizationSelected(configuration);

		if (isSimBuild) {
			StringBuilder command = new StringBuilder();
			command.append("-Xobj_path=");

			boolean isSimBuildLevel2 = CCRHApplicationCalculatorUtilities.isLevel2SimBuild(configuration);

			IBuildObject parent = null;
			// parent stays null for non-tool objects, so the instanceof tests below fail and the
			// object is handled like a project-level tool.
			if (object instanceof ITool) {
				ITool tool = (ITool) object;
				parent = tool.getParent();
			}

			// For level 2 with a per-resource tool, the object goes beside the output file, e.g.
			// Debug/src/a.obj yields "Debug\src" on Windows, since toOSString uses platform
			// separators.
			if (isSimBuildLevel2 && (parent instanceof IResourceConfiguration)) {
				command.append("\"" + path.removeLastSegments(1).toOSString() + "\"");
			} else {
				// The trailing space separates the folder from a following -subcommand; it remains
				// even when no subcommand follows.
				if (VelratorBuildState.isFirstBuild()) {
					command.append("\"1st\" ");
				} else {
					command.append("\".\" ");
				}
				// The subcommand is added only for project-level tools whose output path has no
				// file extension; a path such as a.obj gets just the folder.
				if (!(parent instanceof IResourceConfiguration)) {
					if (path.getFileExtension() == null) {
						command.append(generateSubCommand(path));
					}
				}
			}
			return command.toString();
		}
		// Without global optimization, output goes to the parent folder of the output file.
		return "-Xobj_path=\"" + path.removeLastSegments(1).toOSString() + "\"";
	}

	/**
	 * Produces -subcommand="CompilerSubCommand.tmp", with "1st" and the platform separator put
	 * before the file name during a first build. A null path gives an empty string.
	 */
	private String generateSubCommand(IPath path) {

		StringBuilder command = new StringBuilder();

		if (path != null) {
			command.append("-subcommand=\"");

			if (VelratorBuildState.isFirstBuild()) {
				command.append(("1st" + File.separator));
			}

			command.append("CompilerSubCommand.tmp");
			command.append("\"");
		}

		return command.toString();
	}
}
