/*
 * Controls the -reserve_prefetch_area checkbox. It is shown when the version check against
 * v2.04.01 returns 1. It is enabled only when it is also shown and the project is not a library,
 * and it is used on the command line exactly when it is enabled.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * Calculator to determine the applicability status of -reserve_prefetch_area option
 */
public class LinkerOptionReserveOutputApplicabilityCalculator implements IOptionApplicability {

    @Override
    public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {

        // A library project always gets a disabled option, whatever toolchain is in use.
        if (!CCRHUtilities.isLibraryProject(configuration)) {
            return isOptionVisible(configuration, holder, option);
        }
        else {
            return false;
        }
    }

    @Override
    public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        // Because use follows enablement, a disabled checkbox never reaches the linker command.
        return isOptionEnabled(configuration, holder, option);
    }

    @Override
    public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        int count = VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v2.04.01");
        if (count == 1) {
            return true;
        }
        return false;
    }
}
