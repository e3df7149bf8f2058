package com.velrator.cdt.managedbuild.velrator.ccrh.common;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * For options that only hold data for the plug-in's own code, such as the chosen device's name.
 * Options using it are never shown, enabled or put on the command line.
 */
public class BaseValueStorageOptionApplicabilityCalculator implements IOptionApplicability {

    @Override
    public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        return false;
    }

    @Override
    public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        return false;
    }

    @Override
    public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        return false;
    }
}
