/*
 * Adds -PARTICULAR for a compiler tool attached to a resource configuration, but only outside the
 * first build, when a per-file output location exists and the toolchain comparison against v3.02
 * returns 1. Any exception while resolving the context or configuration is logged and gives an
 * empty string.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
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

public class CompilerOptionParticularCommandGenerator implements IOptionCommandGenerator {

	@Override
	public String generateCommand(IOption option,IVariableSubstitutor macroSubstitutor) {
		try {
			IFileContextData context = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
			IConfiguration currentConfig =  VelratorToolUtilities.getCurrentConfig(context.getOptionContextData().getParent());
			if( context.getOutputFileLocation() != null && VelratorToolUtilities.compareToolchainVersionMatchOrLater(currentConfig, "v3.02" ) == 1 ) { //$NON-NLS-1$
				// The option context's parent is the tool; calculateCommmand checks that tool's
				// own parent, not the configuration found above.
				return calculateCommmand(context.getOptionContextData().getParent()) ;
			}
		} catch (Exception e) {
			CCRXMBPluginUtils.logException("", e); //$NON-NLS-1$
		}
		return "";
	}
	
	private String calculateCommmand(IBuildObject tool) {
		if( tool instanceof ITool) {
			IBuildObject config = ((ITool)tool).getParent();
			// A resource-configuration parent means per-file settings; during the first build
			// nothing is emitted even then.
			if( config instanceof IResourceConfiguration && !VelratorBuildState.isFirstBuild()) {
				return "-PARTICULAR"; //$NON-NLS-1$
			}
		} 
		return "" ; //$NON-NLS-1$
	}

}
