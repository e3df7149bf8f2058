/*
 * Governs the string option that accompanies the changeMsgError flag. The option is visible
 * whenever compareToolchainVersionMatchOrLater returns 1 for v1.06. It is enabled only while the
 * flag is also checked, and emitted only when the flag is checked and this value is non-blank
 * after trimming. Together with the flag's own calculator, this means at most one of the pair
 * reaches the command line: the flag alone when the value is blank, or the value when it is filled
 * in.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class CompilerOptionChangeMsgErrorValueApplicabilityCalculator implements IOptionApplicability {
    /**
     * Version string shared by the three version checks in this class.
     */
    private static final String VERSION_106 = "v1.06";

    public CompilerOptionChangeMsgErrorValueApplicabilityCalculator() {
        // do nothing
    }

    @Override
    public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, VERSION_106) == 1) {
            try {
                // A value of only spaces counts as empty, so it is not emitted, and the flag's
                // calculator emits the flag instead.
                if(isOptionAvailable(configuration) == true && option.getStringValue().trim().isEmpty() == false) {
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
        // The flag must be checked for this field to be editable, so the value cannot be changed
        // while the flag is off.
        if(isOptionAvailable(configuration) == true &&  VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, VERSION_106) == 1) {
            return true;
        }
        return false;
    }

    /**
     * Reads the changeMsgError flag from the configuration. A missing option or a read failure is
     * logged and treated as unchecked.
     */
    private boolean isOptionAvailable(IBuildObject configuration) {
        try {
            String changeMsgErrorOptionId = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.changeMsgError";
            IOption changeMsgOpt = VelratorToolUtilities.getOptionById(configuration, changeMsgErrorOptionId);

            return changeMsgOpt.getBooleanValue();
        } catch (Exception e) {
            CCRLMBPluginUtils.logException("", e);
        }
        return false;
    }
}
