/*
 * Keeps the position-independent-code option always visible. It is enabled and put on the command
 * line only when the base ROM register option is "none" and the no-use-PID option is not both
 * checked and enabled. That option's state is read through its own applicability calculator, so
 * this result follows that calculator's version and PID checks.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * 
 * The calculator for compile option "Position Independent Code" to control
 * what condition the option is used in compile command line
 * or which preference page the option is displayed
 * or whether the option is disabled or enabled
 * 
 * 
 */
public class CommonOptionPicApplicationCalculator implements IOptionApplicability {

    @Override
    public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        return isOptionValid(configuration, holder);
    }

    @Override
    public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        return true;
    }

    @Override
    public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        return isOptionValid(configuration, holder);
    }

    private boolean isOptionValid(IBuildObject configuration, IHoldsOptions holder) {
        IOption romRegister = VelratorToolUtilities.getOptionById(configuration,
                "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.baseRom");
        IOption noUsePid = VelratorToolUtilities.getOptionById(configuration,
                "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.nousePid");
        try {
            String romRegisterValue = romRegister.getSelectedEnum();
            boolean noUsePidValue = noUsePid.getBooleanValue();
            // && binds tighter than ||, so the test reads: ROM register not "none", or (no-use-PID
            // checked and enabled by its calculator). For example, ROM register "none" with
            // no-use-PID checked but disabled by its calculator gives true.
            if (!romRegisterValue.equals("com.velrator.cdt.managedbuild.velrator.ccrx.common.option.baseRom.none")
                    || noUsePidValue && noUsePid.getApplicabilityCalculator().isOptionEnabled(configuration, holder, noUsePid)) {
                return false;
            } else {
                return true;
            }
        } catch (BuildException e) {
            // Failing to read either option is logged and gives false, which disables the option
            // and leaves it off the command line.
            CCRXMBPluginUtils.logException("", e);
        }
        return false;
    }
}
