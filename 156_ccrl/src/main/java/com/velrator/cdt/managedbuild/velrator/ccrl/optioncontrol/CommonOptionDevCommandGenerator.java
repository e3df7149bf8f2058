/*
 * Emits -dev=<path>, using the device path taken from the common tool when the boolean option is
 * checked. The tool behind the macro substitutor leads to the current configuration, where the
 * common tool is found by its superclass id, and CCRLUtilities supplies the device path from it.
 * An unchecked option or an empty device path gives an empty string, and a BuildException is
 * logged and also gives an empty string.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class CommonOptionDevCommandGenerator implements IOptionCommandGenerator {
    @Override
    public String generateCommand(IOption option,
            IVariableSubstitutor macroSubstitutor) {
        try {
            // Checked first so the configuration and common-tool lookups run only when the option
            // is on.
            boolean value = option.getBooleanValue();            
            if (!value){
                return "";
            }
            IBuildObject object = VelratorToolUtilities
                    .getToolFromMacroSubstitutor(macroSubstitutor);
            IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(object); 
            ITool commonTool =VelratorToolUtilities.getToolBySuperClassId(
                    currentConfig,
                    "com.velrator.cdt.managedbuild.velrator.ccrl.base.common");
            String devicePath = CCRLUtilities.getDevicePath(commonTool);
            if (devicePath.isEmpty()){
                return "";
            }
            return "-dev=" + devicePath;
        } catch (BuildException e) {
            CCRLMBPluginUtils.logException("", e);
        }
        return "";
    }
}
