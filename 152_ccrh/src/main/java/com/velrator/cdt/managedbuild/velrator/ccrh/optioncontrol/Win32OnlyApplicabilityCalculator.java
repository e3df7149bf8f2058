package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.core.runtime.Platform;

/**
 * The option stays hidden and disabled on every platform. isOptionUsedInCommandLine still reports
 * true whenever the running OS is Windows, so command-line use does not depend on visibility here.
 */
public class Win32OnlyApplicabilityCalculator implements IOptionApplicability {

    @Override
    public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
    	// This option is never enabled
        return false;
    }

    @Override
    public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        return (Platform.OS_WIN32.equals(Platform.getOS()));
    }

    public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        return false;
    }

}
