/*
 * Hides an option and locks it from editing in the build settings, yet still passes its value to
 * the command line, but only when Eclipse reports the running OS as Windows.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.core.runtime.Platform;

public class Win32OnlyHiddenOptionApplicabilityCalculator implements IOptionApplicability {

    @Override
    public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        return false;
    }

    @Override
    public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        // Platform.getOS() gives the OS the IDE runs on, so the same project emits this option on
        // Windows hosts only.
        return Platform.OS_WIN32.equals(Platform.getOS());
    }

    public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        return false;
    }

}
