/*
 * Emits -PARTICULAR for a compile step only if all of these hold: file context data is available,
 * an output file location is set, the toolchain is v2.02 or later, the option belongs to a tool
 * whose parent is a resource configuration, and this is not the first build. Every other case
 * gives an empty string.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;
import com.velrator.cdt.managedbuild.velrator.core.makefile.VelratorBuildState;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class CompilerOptionParticularCommandGenerator implements IOptionCommandGenerator
{
	public CompilerOptionParticularCommandGenerator () {
		
	}
	
	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor)
	{
		// No file context means the command is not being generated for a specific file, so nothing
		// is emitted.
		IFileContextData context = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
		if (context == null) {
			return "";
		}
		// The configuration is resolved from the tool that holds the option, and only the version
		// check uses it.
		IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(context.getOptionContextData().getParent());
		if(context.getOutputFileLocation()== null) {
			return "";
		}else {
		if(VelratorToolUtilities.compareToolchainVersionMatchOrLater(currentConfig, "v2.02") == 1) {
		return calculateCommmand(context.getOptionContextData().getParent());
		}else {
			return "";
		}
		}
		
	}
	/**
	 * Only a tool attached to an IResourceConfiguration, which is a resource-level override, gets
	 * the flag.
	 */
	private String calculateCommmand(IBuildObject tool) {
		if(tool instanceof ITool) {
			IBuildObject config = ((ITool)tool).getParent();
			// VelratorBuildState.isFirstBuild is global state, so the same tool can give different
			// results on the first build and on later builds.
			if((config instanceof IResourceConfiguration) && !VelratorBuildState.isFirstBuild()) {
				return "-PARTICULAR";
			}
		}
		return "";
	}
}
