/*
 * Keeps an option visible and enabled at all times, and leaves it off the command line only when
 * the option is checked and the noMessage option holds non-blank text. If reading either value
 * fails, the option stays on the command line.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class LinkerOptionMessageApplicabilityCalculator implements IOptionApplicability {

    @Override
    public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        try {
            IOption noMessageOpt = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.noMessage");
            // Trimming makes a whitespace-only noMessage value count as empty, which keeps the
            // option on the command line.
            String noMessageVal = noMessageOpt.getStringValue().trim();
            if (!option.getBooleanValue() || noMessageVal.isEmpty())
                return true;
        } catch (Exception e) {
            CCRLMBPluginUtils.logException("", e);
            // On failure the option is kept on the command line rather than dropped.
            return true;
        }
        return false;
    }

    @Override
    public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        return true;
    }

    @Override
    public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        return true;
    }

}
