/*
 * Produces the -Xcref flag with a quoted directory argument when the boolean option is checked,
 * and an empty string otherwise. Without file context or an output location, the directory is left
 * to make's $(dir $@). With an output location, handleBuildCommand resolves the configuration from
 * the tool behind the macro substitutor. If global optimization is selected, it ignores the path
 * and uses either the first-build value or "." depending on the shared build state. Otherwise it
 * uses the output file's directory.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;
import com.velrator.cdt.managedbuild.velrator.core.makefile.VelratorBuildState;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;
import org.eclipse.core.runtime.IPath;

/**
 * Command generator for the "-Xcref" option.
 */
public class CommonOptionXcrefCommandGenerator implements IOptionCommandGenerator {

	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
		try {
			boolean isChecked = option.getBooleanValue();
			if (!isChecked) {
				return "";
			}
			IFileContextData contextData = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
			if (contextData == null || contextData.getOutputFileLocation() == null) {
				return "-Xcref=\"$(dir $@)\"";
			} else {
				IPath path = contextData.getOutputFileLocation();
				return handleBuildCommand(macroSubstitutor, path);
			}
		}
		catch (BuildException e) {
			CCRHMBPluginUtils.logException("Error generating command of -Xcref option", e);
			return "";
		}
	}	

	/**
	 * The path must be non-null; generateCommand calls this only after checking the output
	 * location.
	 */
	private String handleBuildCommand(IVariableSubstitutor macroSubstitutor, IPath path) {
		IBuildObject object = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
		IConfiguration configuration = VelratorToolUtilities.getCurrentConfig(object);
		//checks whether global optimization is selected for the configuration
		boolean isSimBuild = CCRHApplicationCalculatorUtilities.isGlobalOptimizationSelected(configuration);

		StringBuilder command = new StringBuilder("-Xcref=");
		if (isSimBuild) {
			// This reads static build state, so the same option can yield different text on the
			// first build and on later ones.
			if (VelratorBuildState.isFirstBuild()) {
				command.append("\"1st\"");
			} else {
				command.append("\".\"");
			}
			return command.toString();
		} else {

			// toOSString uses platform separators; for example, C:\proj\Debug\a.obj gives
			// -Xcref="C:\proj\Debug".
			return command.append("\""+ path.removeLastSegments(1).toOSString() + "\"").toString();
		}
	}
	
}
