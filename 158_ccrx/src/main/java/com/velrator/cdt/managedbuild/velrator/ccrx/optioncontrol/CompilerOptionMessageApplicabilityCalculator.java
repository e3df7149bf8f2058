/*
 * Decides whether a boolean message option is passed to the compiler, based on the string value of
 * the nomessage option. It is always visible and enabled.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class CompilerOptionMessageApplicabilityCalculator implements IOptionApplicability {

    @Override
    public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        try {
            IOption noMessageOpt = VelratorToolUtilities.getOptionById(configuration,
                    "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.nomessage");
            String noMessageVal = noMessageOpt.getStringValue().trim();
            // The option is left out only when it is true and the trimmed nomessage value is
            // non-empty; for example, true with " 1234 " gives false, and false with any value
            // gives true.
            return !option.getBooleanValue() || noMessageVal.isEmpty();
        } catch (Exception e) {
            // Any failure, such as a missing nomessage option, is logged and the option is left
            // out.
            CCRXMBPluginUtils.logException("", e);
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
