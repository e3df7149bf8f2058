/*
 * Gates the compiler's -Lang option on the toolchain version. Visibility, enabling and
 * command-line use all come from one version check, so the option is either fully active or fully
 * absent.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * Application rules class for option -Lang
 *
 */
public class CompilerOptionLangApplicabilityCalculator implements IOptionApplicability {


	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		// Delegating to the visibility check keeps command-line use in step with the UI, so a
		// hidden option is never emitted.
		return isOptionVisible(configuration, holder, option);
	}


	public boolean isOptionVisible(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		// visible only for toolchain v1.07 or later
		if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v1.07") == 1) {
			// Only a comparison result of exactly 1 counts as v1.07 or later; any other result
			// falls through to false.
			return true;
		}
		return false;
	}


	@Override
	public boolean isOptionEnabled(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		return isOptionVisible(configuration, holder, option);
	}

}
