/*
 * Ties an option's enabled state to the message option. The option is emitted only when it is
 * enabled and also holds non-blank text. It stays visible, and failures are logged and give false.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class LinkerOptionNoMessageApplicabilityCalculator implements IOptionApplicability {

    @Override
    public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        try{
            // A blank or whitespace-only value is never emitted, even while the message option is
            // checked.
            if (option.getStringValue().trim().isEmpty() || !isMessageChecked(configuration))
                return false;
        } catch (Exception e) {
            CCRLMBPluginUtils.logException("", e);
            return false;
        }
        return true;
    }

    @Override
    public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        return true;
    }

    @Override
    public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        // Enabled depends on the message option alone, so a blank value can be editable yet still
        // be left off the command line.
        return isMessageChecked(configuration);
    }

    private boolean isMessageChecked(IBuildObject configuration) {
        try{
            IOption messageOpt = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.message");
            return messageOpt.getBooleanValue();
        } catch (Exception e) {
            CCRLMBPluginUtils.logException("", e);
            return false;
        }
    }

}
