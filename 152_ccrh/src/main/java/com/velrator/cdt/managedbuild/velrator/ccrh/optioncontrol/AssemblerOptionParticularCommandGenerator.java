/*
 * Emits -PARTICULAR when the option's holder is a tool whose parent is a resource configuration,
 * that is, a tool with settings for a single resource. For other holders it emits nothing. The
 * flag also needs a macro context with an output location, and a version check against v2.03 that
 * returns 1.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

/**
 * Adds -PARTICULAR for tools of a resource configuration
 * <br/>
 */
public class AssemblerOptionParticularCommandGenerator implements IOptionCommandGenerator {

	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
		IFileContextData context = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
		if (context == null) {
			return "";
		}
		// The option's holder is used twice: to find the configuration for the version check, and
		// in calculateCommmand to test whether it belongs to a resource configuration.
		IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(context.getOptionContextData().getParent());
		if (context.getOutputFileLocation() != null
				&& VelratorToolUtilities.compareToolchainVersionMatchOrLater(currentConfig, "v2.03")
				== 1) {
			return calculateCommmand(context.getOptionContextData().getParent());
		}
		return "";
	}
	
	private String calculateCommmand(IBuildObject tool) {
		if (tool instanceof ITool) {
			IBuildObject config = ((ITool)tool).getParent();
			if (config instanceof IResourceConfiguration) {
				return "-PARTICULAR";
			}
		}
		return "";
	}

}
