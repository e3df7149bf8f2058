/*
 * Controls the new control flow integrity compiler option. It is visible only for toolchain
 * v2.08.00 or later. Outside per-resource settings it is enabled only when the common tool's pic
 * option is set to disable. Command-line use follows enablement.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;
import org.eclipse.cdt.managedbuilder.core.ITool;

public class CompilerOptionNewControlFlowIntegrityApplicabilityCalculator implements IOptionApplicability{


    @Override
    public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        return isOptionEnabled(configuration, holder, option);
    }

    public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        // A result of 1 from the version comparison means v2.08.00 or later; anything else hides
        // the option.
        if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v2.08.00") 
                == 1) {
            return true;
        }
        
        return false;
    }
    
    @Override
    public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        // For per-resource configurations the pic check is skipped and enablement equals
        // visibility.
        if (configuration instanceof IResourceConfiguration) {
            return isOptionVisible(configuration, holder, option);
        }

        ITool common = VelratorToolUtilities.getToolBySuperClassId(configuration,
                "com.velrator.cdt.managedbuild.velrator.ccrx.base.common");
        // A missing common tool or a missing pic option leaves the option disabled.
        if (common != null) {
            IOption picOption = common
                    .getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.common.option.pic");
            if (picOption != null) {
                try {
                    // Both conditions are needed: an older toolchain disables the option even with
                    // pic disabled, and any other pic selection disables it on a newer toolchain.
                    if (isOptionVisible(configuration, holder, option) && "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.pic.disable".equals(picOption.getSelectedEnum())) {
                        return true;
                    } else {
                        return false;
                    }
                } catch (BuildException e) {
                    // If the pic selection cannot be read, the error is logged and the option is
                    // treated as disabled.
                    CCRXMBPluginUtils.logException("Error getting value of -pic Option", e);
                    return false;
                }
            }
        }
        return false;
    }

}
