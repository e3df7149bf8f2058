/*
 * Keeps an option always hidden and disabled in the UI while still emitting it on the command
 * line, but only when the running OS is Windows.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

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
		// Checks the OS the IDE itself runs on, not anything taken from the build configuration.
		return Platform.OS_WIN32.equals(Platform.getOS());
	}

	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return false;
	}

}
