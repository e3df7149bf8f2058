/*
 * Ties the command-line use and the enabled state of an option to whether the common option
 * noWarningNum holds text. An empty string disables the option and keeps it off the command line,
 * while the option stays visible at all times. A BuildException while reading the value is logged
 * and treated as empty.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class CommonOptionAsmoptWarningApplicabilityCalculator implements IOptionApplicability {
    
    @Override
    public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
       return isOptionValid(configuration, "com.velrator.cdt.managedbuild.velrator.ccrl.common.option.noWarningNum");
    }

    public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        return true;
    }
    @Override
    public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
       return isOptionValid(configuration, "com.velrator.cdt.managedbuild.velrator.ccrl.common.option.noWarningNum");
    }

    /**
     * Looks up the option with the given id in the configuration and returns true only for a
     * non-empty string value; for example, "1001" gives true and "" gives false.
     */
    boolean isOptionValid(IBuildObject configuration, String id) {
        IOption noWarningNum = VelratorToolUtilities.getOptionById(configuration,
                id);
        try {
            String value = noWarningNum.getStringValue();
            if (value.isEmpty()) {
                return false;
            }
            return true;
        } catch (BuildException e) {
            CCRLMBPluginUtils.logException("", e);
        }
        return false;

    }
}
