/*
 * Emits -PARTICULAR for an assembler tool that belongs to a resource configuration, i.e.
 * per-resource settings. This happens only when the context has an output location and the
 * toolchain version check against "v3.03" returns 1. Any exception along the way is logged and
 * gives an empty string.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class AssemblerOptionParticularCommandGenerator implements IOptionCommandGenerator {
    @Override
    public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
        try {
            IFileContextData context = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
            IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(context.getOptionContextData().getParent());
            // A missing output location or any version result other than 1 means no option.
            if(context.getOutputFileLocation() == null || VelratorToolUtilities.compareToolchainVersionMatchOrLater(currentConfig, "v3.03") != 1) {
            	return "";
            }
            return calculateCommmand(context.getOptionContextData().getParent());
        } catch (Exception e) {
            CCRXMBPluginUtils.logException("", e);
        }
        return "";
    }


	/**
	 * The tool's parent decides: an IResourceConfiguration parent gives -PARTICULAR, and anything
	 * else, including a non-tool, gives "".
	 */
	private String calculateCommmand(IBuildObject tool) {
    	if(tool instanceof ITool) {
    		IBuildObject config = ((ITool)tool).getParent();
    		if(config instanceof IResourceConfiguration) {
    			return "-PARTICULAR";
    		}
    	}
    	return "";
    }
}
