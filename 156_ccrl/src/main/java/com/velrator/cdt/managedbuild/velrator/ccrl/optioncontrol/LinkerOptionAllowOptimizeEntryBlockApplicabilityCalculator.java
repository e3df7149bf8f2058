/*
 * Gates the allow-optimize-entry-block linker option on the toolchain version and on the state of
 * the linker's optimize and entry options. Both conditions start as false and are set only after
 * their options are found in the holder. Visibility requires the version comparison against
 * v1.13.00 to return 1, and enablement rechecks that visibility. Command-line use mirrors
 * enablement.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * This class is used to make Allow optimize entry block option enable
 * <p>
 * If Optimize (-optimize) option is enabled and not set to noOptimize, and ENTRY option is checked and enabled, and
 * entry value is specified and enabled, then this option will be enabled
 */
public class LinkerOptionAllowOptimizeEntryBlockApplicabilityCalculator implements IOptionApplicability {

    @Override
    public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        // Both flags default to false, so a missing option or an exception before assignment
        // leaves this option disabled.
        boolean isOptimized = false;
        boolean isSpecifiedStartAddress = false;
        try {
            IOption optimizeOpt =
                holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.optimize");
            if (optimizeOpt != null) {
                // The optimize option must be enabled by its own calculator, and its selection,
                // compared ignoring case, must not be noOptimize.
                isOptimized = optimizeOpt.getApplicabilityCalculator().isOptionEnabled(configuration, holder,
                    optimizeOpt) && !"com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.optimize.noOptimize"
                        .equalsIgnoreCase(optimizeOpt.getSelectedEnum());
            }

            IOption entryOpt =
                holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.entry");
            IOption entryValueOpt = holder.getOptionBySuperClassId(
                "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.entryValue");
            if (entryOpt != null && entryValueOpt != null) {
                // All four checks must hold, and the && chain short-circuits: an unchecked entry
                // option never reads the value. A value of only spaces counts as blank.
                isSpecifiedStartAddress = entryOpt.getBooleanValue() && entryOpt.getApplicabilityCalculator()
                    .isOptionEnabled(configuration, holder, entryOpt) && !entryValueOpt.getStringValue().isBlank()
                    && entryValueOpt.getApplicabilityCalculator().isOptionEnabled(configuration, holder, entryValueOpt);
            }
        }
        catch (BuildException e) {
            // Both lookups share one try block, so an exception from the optimize check also skips
            // the entry check and leaves isSpecifiedStartAddress false.
            CCRLMBPluginUtils.logException("Error when getting value of optimize and entry options", e);
        }

        // On a toolchain where the version comparison does not return 1, the option stays disabled
        // even if both conditions hold.
        if (isOptionVisible(configuration, holder, option) && isOptimized && isSpecifiedStartAddress) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        return isOptionEnabled(configuration, holder, option);
    }

    @Override
    public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        // Only a comparison result of exactly 1 makes the option visible; any other result hides
        // it.
        if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration,
            "v1.13.00") == 1) {
            return true;
        }
        return false;
    }
}
