/*
 * Decides whether the librarian's same-code option applies. It is enabled only when the advanced
 * library generator is in use and the holder's optimization option selects Osize, Ospeed or
 * Odefault. Command-line use follows enablement exactly, and the option is always visible.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class LibrarianOptionOsameCodeApplicabilityCalculator implements IOptionApplicability {

    @Override
    public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        // Tying command-line use to enablement means a disabled option never reaches the command
        // even if it keeps a set value.
        return isOptionEnabled(configuration, holder, option);
    }

    @Override
    public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        return true;
    }

    @Override
    public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        if (CCRLApplicationCalculatorUtilities.isAdvancedLibGenUsed(configuration)) {
            IOption optimizationOpt = holder
                .getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.optimization");
            try {
                String oEnumValue = optimizationOpt.getSelectedEnum();
                // Unlike the inline handler, this match is exact and case-sensitive; for example,
                // Olite or Oskip-like values give false.
                if ("com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.optimization.Osize".equals(oEnumValue)
                    || "com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.optimization.Ospeed"
                        .equals(oEnumValue)
                    || "com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.optimization.Odefault"
                        .equals(oEnumValue)) {
                    return true;
                }
            }
            catch (BuildException e) {
                // A failure reading the optimization selection disables the option.
                CCRLMBPluginUtils.logException("Cannot get value of" + optimizationOpt + "option", e);
                return false;
            }
        }
        // Also reached when the advanced library generator is not in use.
        return false;
    }
}
