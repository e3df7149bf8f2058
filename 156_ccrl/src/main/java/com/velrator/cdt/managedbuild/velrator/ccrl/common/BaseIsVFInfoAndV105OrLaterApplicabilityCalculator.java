/*
 * Shows an option from toolchain v1.05 and enables it only when the holder's vfInfo option is also
 * selected. It never adds anything to the command line itself.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.common;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class BaseIsVFInfoAndV105OrLaterApplicabilityCalculator implements IOptionApplicability {

	private static final String REQUIREDTCVERSION = "v1.05";

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// Returns false whatever the visibility or enablement results are.
		return false;
	}

	// Visible only for CCRL compiler toolchain V1.05 or later
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {

		// Only a comparison result of exactly 1 counts; any other return value hides the option.
		if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, REQUIREDTCVERSION) == 1) {
			return true;
		}
		else {
			return false;
		}
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// The version test comes first, so the vfInfo lookup runs only on a new enough toolchain.
		if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, REQUIREDTCVERSION) == 1 && isOptionAvailable(holder)) {
			return true;
		}
		return false;
	}

	private boolean isOptionAvailable(final IHoldsOptions holder) {
		// Check whether the vfInfo option is selected or not
		IOption option = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.vfInfo");
		try {
			// A holder without the vfInfo option, or one set to its no choice, gives false; any
			// other selection enables the option.
			if (option == null || "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.vfInfo.no".equals(option.getSelectedEnum())) {
				return false;
			}
			return true;
		} catch (Exception e) {
			CCRLMBPluginUtils.logException("", e);
			return false;
		}
	}
}
