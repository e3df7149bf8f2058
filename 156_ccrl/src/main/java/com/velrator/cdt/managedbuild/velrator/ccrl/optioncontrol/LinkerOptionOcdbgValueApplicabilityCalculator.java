/*
 * Makes an option enabled only when the ocdbg option is checked and
 * CCRLApplicationCalculatorUtilities.isAbsoluteTypeSelected reports true. The option goes on the
 * command line only if it is enabled and its own string value is non-blank. It stays visible, and
 * lookup failures are logged and treated as false.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class LinkerOptionOcdbgValueApplicabilityCalculator implements IOptionApplicability {

    @Override
    public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        try{
            // Both conditions are needed to emit the option. A whitespace-only value is treated as
            // blank, and an empty value is skipped even when the option is available.
            if (option.getStringValue().trim().isEmpty() || !isOptionAvailable(configuration))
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
        // Enabled ignores the option's own text, so an empty value can be editable while still not
        // emitted.
        return isOptionAvailable(configuration);
    }

    private boolean isOptionAvailable(IBuildObject configuration) {
        try{
            /* If ocdbg option is checked and linker form is absolute -> available */
            IOption ocdbgOpt = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.ocdbg");
            // Example: ocdbg checked but a non-absolute form gives false, so the option is both
            // disabled and left off the command line.
            if (ocdbgOpt.getBooleanValue() && CCRLApplicationCalculatorUtilities.isAbsoluteTypeSelected(configuration))
                return true;
            return false;
        } catch (Exception e) {
            CCRLMBPluginUtils.logException("", e);
            return false;
        }
    }

}
