/*
 * Makes an option enabled and passed on the command line only when the message option is unchecked
 * and CCRLApplicationCalculatorUtilities.isAbsoluteTypeSelected reports true. The option itself
 * stays visible, and lookup failures are logged and treated as unavailable.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class LinkerOptionMsgUnusedApplicabilityCalculator implements IOptionApplicability {

    @Override
    public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        return isOptionAvailable(configuration);
    }

    @Override
    public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        return true;
    }

    @Override
    public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        return isOptionAvailable(configuration);
    }

    private boolean isOptionAvailable(IBuildObject configuration) {
        try {
            /* If message option is unchecked and linker form is absolute -> available */
            IOption messageOpt = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.message");
            // Both conditions must hold. For example, a checked message option gives false
            // whatever the form is. This is the opposite of the message check that
            // LinkerOptionNoMessageApplicabilityCalculator requires.
            if (!messageOpt.getBooleanValue() && CCRLApplicationCalculatorUtilities.isAbsoluteTypeSelected(configuration))
                return true;
            return false;
        } catch (Exception e) {
            CCRLMBPluginUtils.logException("", e);
            return false;
        }
    }

}
