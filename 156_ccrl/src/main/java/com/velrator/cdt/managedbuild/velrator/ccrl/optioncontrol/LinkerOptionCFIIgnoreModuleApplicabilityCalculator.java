/*
 * Governs another CFI-dependent linker option. It appears only for toolchain version v1.06 or
 * later, and it is enabled, and so emitted, only while generate-CFI is on and that option's
 * calculator also reports enabled.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class LinkerOptionCFIIgnoreModuleApplicabilityCalculator implements
IOptionApplicability{

public boolean isOptionUsedInCommandLine(IBuildObject buildObject,
IHoldsOptions optionHolder, IOption option) {

	// Command-line use follows enabling exactly, so a disabled option is never emitted.
	return isOptionEnabled(buildObject, optionHolder, option);
}

public boolean isOptionVisible(IBuildObject buildObject,
IHoldsOptions optionHolder, IOption option) {

	// Only a comparison result of 1 means v1.06 or later.
	return VelratorToolUtilities.compareToolchainVersionMatchOrLater(
			buildObject, "v1.06") == 1;
	}

	public boolean isOptionEnabled(IBuildObject buildObject,
    IHoldsOptions optionHolder, IOption option) {

		boolean isOptionVisible = isOptionVisible(buildObject, optionHolder, option);

    // Visibility is checked first, so an older toolchain never reaches the generate-CFI lookup.
    return isOptionVisible && isOptionAvailable(buildObject, optionHolder, option);
  }

	private boolean isOptionAvailable(IBuildObject buildObject,
			IHoldsOptions optionHolder, IOption option) {
		try{
			IOption opt2 = VelratorToolUtilities.getOptionById(buildObject,
					"com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.generateCFI");

			// Both the generate-CFI value and its calculator must agree; the calculator receives
			// this option's arguments.
			if(!opt2.getBooleanValue() || !opt2.getApplicabilityCalculator().isOptionEnabled(buildObject, optionHolder, option))
				return false;
			else
				return true;
		} catch (Exception e) {
			// Any failure while reading generate-CFI is logged and leaves the option disabled.
			CCRLMBPluginUtils.logException("", e);
    }

		return false;
	}
}
