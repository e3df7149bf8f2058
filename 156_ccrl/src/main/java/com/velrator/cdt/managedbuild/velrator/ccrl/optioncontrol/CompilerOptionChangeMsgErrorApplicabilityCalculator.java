/*
 * Governs a boolean flag that is visible and enabled when compareToolchainVersionMatchOrLater
 * returns 1 for v1.06. The flag reaches the command line only when it is checked and the companion
 * changeMsgErrorValue option is blank. When that value is filled in, the value's own calculator
 * emits it instead. Other toolchain versions, and any failure to look up or read either option,
 * leave the flag off the command line.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class CompilerOptionChangeMsgErrorApplicabilityCalculator implements IOptionApplicability {
    /**
     * Version string used by all three checks in this class.
     */
    private static final String VERSION_106 = "v1.06";

    public CompilerOptionChangeMsgErrorApplicabilityCalculator() {
        // Do nothing
    }

    @Override
    public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, VERSION_106) == 1) {
            try {
                String changeMsgOptionId = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.changeMsgErrorValue";
                // The value option is looked up in the configuration, not in the holder passed in.
                // A null result throws on the next line, and that is caught below, giving false.
                IOption changeMsgOpt = VelratorToolUtilities.getOptionById(configuration, changeMsgOptionId);
                String changeMsgValue = changeMsgOpt.getStringValue().trim();
                // Because the value is trimmed, a checked flag with a value of only spaces still
                // counts as blank and is emitted.
                if(option.getBooleanValue() == true && changeMsgValue.isEmpty()) {
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                CCRLMBPluginUtils.logException("", e);
            }
        }
        return false;
    }

    @Override
    public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, VERSION_106) == 1) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, VERSION_106) == 1) {
            return true;
        }
        return false;
    }

}
