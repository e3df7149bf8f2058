/*
 * Controls the librarian's unroll-value option. It is enabled only when the advanced library
 * generator is in use, the optimization option selects Osize, Ospeed or Odefault, and the unroll
 * option is set to yes. It is always visible. Its command-line use is always false, so its value
 * can only reach a command through other code that reads it.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class LibrarianOptionOunrollValueApplicabilityCalculator implements IOptionApplicability {

    @Override
    public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        if (CCRLApplicationCalculatorUtilities.isAdvancedLibGenUsed(configuration)) {
            // Enabled only when the optimization level is Osize, Ospeed or Odefault and loop unrolling is set to
            // yes
            try {
                IOption optimizationOpt = holder
                    .getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.optimization");
                // The optimization ids are compared exactly and case-sensitively.
                String optimizationVal = optimizationOpt.getSelectedEnum();
                boolean isDefaultSizeSpeed = "com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.optimization.Osize"
                    .equals(optimizationVal)
                    || "com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.optimization.Ospeed"
                        .equals(optimizationVal)
                    || "com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.optimization.Odefault"
                        .equals(optimizationVal);
                IOption librarianOptionOunroll = holder
                    .getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.ounroll");
                // The unroll selection, by contrast, is compared ignoring case.
                String ounrollEnum = librarianOptionOunroll.getSelectedEnum();
                // Examples: Ospeed with yes gives true, Ospeed with no gives false, and Olite with
                // yes gives false.
                if (isDefaultSizeSpeed && ounrollEnum
                    .equalsIgnoreCase("com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.ounroll.yes")) {
                    return true;
                }
            }
            catch (BuildException e) {
                // A failure reading either option disables this one.
                CCRLMBPluginUtils.logException("Error when checking enablement of" + option + "option", e);
                return false;
            }
        }
        return false;
    }

    @Override
    public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        // Returns false whether or not the option is enabled.
        return false;
    }

    @Override
    public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        return true;
    }
}
