/*
 * Chooses between -bank and -nobank for the assembler. The choice depends on whether the device
 * named in the common tool's deviceName option has a register bank, according to
 * CCRXUtilities.getBuilderOptionsAttributes. A null device name, missing attributes, a null flag
 * or a BuildException all lead to -nobank.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class AssemblerOptionBankCommandGenerator implements IOptionCommandGenerator {
    @Override
    public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {

        IFileContextData context = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
        // The configuration is reached through the parent of the option's context data.
        IConfiguration config = VelratorToolUtilities.getCurrentConfig(context.getOptionContextData().getParent());
        if (this.hasBankOpt(config)) {
            return "-bank";
        }
        return "-nobank";
    }

    /**
     * Looks up the common tool by super-class id in the current configuration and reads its device
     * option to find the device's attributes.
     */
    private boolean hasBankOpt(IBuildObject configuration) {
        IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
        ITool common = VelratorToolUtilities.getToolBySuperClassId(currentConfig,
                "com.velrator.cdt.managedbuild.velrator.ccrx.base.common");
        IOption deviceOpt = common
                .getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.common.option.deviceName");
        try {
            String deviceName = deviceOpt.getStringValue();
            if (deviceName == null) {
                return false;
            }
            if (null == CCRXUtilities.getBuilderOptionsAttributes(deviceName)) {
                return false;
            }
            // This null check must come before the return below, because returning a null Boolean
            // as boolean would throw NullPointerException on unboxing.
            if (null == CCRXUtilities.getBuilderOptionsAttributes(deviceName).getHasRegisterBank()) {
                return false;
            }
            return CCRXUtilities.getBuilderOptionsAttributes(deviceName).getHasRegisterBank();
        } catch (BuildException e) {
            CCRXMBPluginUtils.logException("", e);
        }
        return false;
    }
}
