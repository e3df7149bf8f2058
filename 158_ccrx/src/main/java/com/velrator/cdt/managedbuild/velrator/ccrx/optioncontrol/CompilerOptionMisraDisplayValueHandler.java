/*
 * Validates MISRA rule lists typed into the compiler tool's display options when settings are
 * applied. Each accepted value is copied into a hidden option that belongs to the MISRA edition
 * currently selected. handleValue first runs a chain of early exits: a non-apply event, MISRA
 * checking set to no, or no configuration or an empty toolchain version. It then validates the
 * value, copies it and writes it back. The last accepted value is kept in saveValue, so a rejected
 * entry is replaced by the previous accepted one, and getHiddenMisraOption supplies the target id
 * for the copy.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.core.toolchain.ToolchainInfoStore;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorMisraUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IResourceInfo;
import org.eclipse.cdt.managedbuilder.core.ITool;

public class CompilerOptionMisraDisplayValueHandler implements IManagedOptionValueHandler {
    /**
     * Last value that passed validation, shared by every call on this handler instance; it starts
     * empty, so an invalid entry before any valid one writes back an empty string.
     */
    private String saveValue = "";

    @Override
    public boolean handleValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument, int event) {
        
        // Only the apply event is handled; every other event returns false without touching the
        // option.
        if (event != IManagedOptionValueHandler.EVENT_APPLY) {
            return false;
        }
        
        boolean isRulesNoCheck = VelratorMisraUtilities.isEnumElementSelected(holder, "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.checkSourceByMisraC",
                "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.checkSourceByMisraC.no");
        if (isRulesNoCheck) {
            return false;
        }
        
        IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
        
        // With no configuration or an empty toolchain version the typed value is left as it is,
        // without validation or write-back.
        if (currentConfig == null || ToolchainInfoStore.getToolchainVersion(currentConfig).isEmpty()) {
            return false;
        }
        
        try {
            String rawOptId = option.getBaseId();
            String value = option.getStringValue();
            String currentMisraSelectedType = VelratorMisraUtilities.getSelectedMisraType((ITool) holder, "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.checkSourceByMisraC",
                    "misra2012", "misra2004",
                    "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.checkSourceByMisraC.misra2012", "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.checkSourceByMisraC.misra2004");
            
            IResourceInfo config = VelratorToolUtilities.getResourceInfoFromConfig(configuration);
            
            boolean isRulesValid = VelratorMisraUtilities.getInstance().isMisraValueValid(value, option, currentMisraSelectedType, currentConfig);
            // When validation fails, saveValue keeps its previous content, so the write-back after
            // this block restores the last accepted value instead of the one just typed.
            if (isRulesValid) {
                saveValue = value;
                
                //update saveValue to hidden option
                String hiddenOptionId = getHiddenMisraOption(currentMisraSelectedType, rawOptId);
                // Option ids with no hidden counterpart map to an empty string and skip the copy,
                // but they still get the write-back below.
                if (!hiddenOptionId.isEmpty()) {
                    VelratorToolUtilities.copyOptionValue(configuration, holder, rawOptId, hiddenOptionId);
                }
            }

            //set for rules new or previous valid
            config.setOption(holder, option, saveValue);
        } catch (Exception e) {
            // Any failure in reading, validating, copying or writing is logged, and the method
            // still returns false.
            CCRXMBPluginUtils.logException("", e);
        }
        // Returns false on every path, whether the value was accepted, rejected or an exception
        // was logged.
        return false;
    }

    @Override
    public boolean isDefaultValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument) {
        // Never reports any value as the default.
        return false;
    }

    @Override
    public boolean isEnumValueAppropriate(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument, String enumValue) {
        // Accepts every enum value.
        return true;
    }
    
    private String getHiddenMisraOption(String currentMisraType, String rawOptId) {
        // Any type string containing misra2004 selects the 2004 targets; anything else, including
        // a 2012 selection, selects the 2012 targets.
        boolean isMisra2004Selected = currentMisraType.contains("misra2004");
        
        // Example: misraDisplayApply with misra2004 selected maps to misraApply, and with
        // misra2012 selected to misra2012Apply; an id not listed here yields an empty string.
        switch (rawOptId) {
        case "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misraDisplayIgnore":
            return isMisra2004Selected? "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misraIgnore" : "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misra2012Ignore";
        case "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misraDisplayApply":
            return isMisra2004Selected? "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misraApply" : "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misra2012Apply";
        case "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misraDisplayRequiredRemove":
            return isMisra2004Selected? "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misraRequiredRemove" : "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misra2012RequiredRemove";
        case "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misraDisplayRequiredAdd":
            return isMisra2004Selected? "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misraRequiredAdd" : "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misra2012RequiredAdd";
        default:
            return "";
        }
    }
}
