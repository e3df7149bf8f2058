/*
 * Disables a linker option when the linker command file override selects all options, or when the
 * misc output option is on. Usage and visibility are always true, so only whether the user can
 * edit the option changes.
 */
package com.velrator.cdt.managedbuild.llvm.core.handlers;

import com.velrator.cdt.managedbuild.llvm.core.internal.LlvmPluginUtils;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class GcSectionApplicabilityCalculator extends AbstractHandler implements IOptionApplicability {

    @Override
    public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        return true;
    }

    @Override
    public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        return true;
    }

    @Override
    public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        try {
            IOption ldCmdFileOption = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.option.linker.other.commandFileOverride");
            IOption relocatable = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.option.linker.misc.output");
            // && binds before ||, so the test reads as (override present and its enum id contains
            // allOptions) or (output option present and true), and a missing option counts as
            // unset. Example: an override id containing allOptions returns false even when the
            // output option is off.
            if (ldCmdFileOption != null && ldCmdFileOption.getSelectedEnum().contains("allOptions") || //$NON-NLS-1$
                    (relocatable != null && relocatable.getBooleanValue()))
                return false;
        } catch(Exception e) {
            // Any exception is caught, not only BuildException. It is logged, and the option stays
            // enabled.
            LlvmPluginUtils.logException("Unable to find option", e); //$NON-NLS-1$
        }
        return true;
    }
}
