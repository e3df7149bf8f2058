/*
 * Shows, enables and emits the option only when two checks pass: the toolchain version comparison
 * against v3.01 returns 1, and the configured device is marked as having the unit. All three
 * methods give the same answer, because the other two delegate to isOptionVisible.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * Control availability of the Trigonometric Function Unit compiler option
 * */
public class CompilerOptionTFUApplicabilityCalculator implements IOptionApplicability{

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option){
		return isOptionVisible(configuration, holder, option);
	}

	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option){
		// The version check runs first, and the short-circuit && skips the device lookup when the
		// check fails.
		if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v3.01") == 1
				&& isDeviceSupportTFU(configuration)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option){
		return isOptionVisible(configuration, holder, option);
	}

	/**
	 * Looks up the device name, then that device's builder option attributes, and returns the
	 * hasTfu flag. A missing name, missing attributes or an unset flag each yield false.
	 */
	private boolean isDeviceSupportTFU(IBuildObject configuration) {
		String deviceName = CCRXUtilities.getDeviceName(configuration);
		if (deviceName != null
				&& CCRXUtilities.getBuilderOptionsAttributes(deviceName) != null) {
			if (CCRXUtilities.getBuilderOptionsAttributes(deviceName)
					.getHasTfu() != null) {
				return CCRXUtilities.getBuilderOptionsAttributes(deviceName).getHasTfu();
			}
		}
		return false;
	}
}
