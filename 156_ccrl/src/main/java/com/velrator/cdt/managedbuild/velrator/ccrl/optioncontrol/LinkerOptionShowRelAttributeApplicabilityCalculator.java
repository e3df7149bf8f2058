/*
 * Makes the relocation-attribute -show sub-option visible when the toolchain comparison against
 * "v1.05" returns 1. It is enabled only when, in addition, the custom -show mode is in use and the
 * absolute type is selected. It never adds anything to the command line by itself.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class LinkerOptionShowRelAttributeApplicabilityCalculator implements
		IOptionApplicability {

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		return false;
	}

	public boolean isOptionVisible(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(
				configuration, "v1.05") == 1) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		// The nested checks stop at the first false, so the version comparison and the
		// absolute-type check run only under custom -show.
		if(CCRLApplicationCalculatorUtilities.isLinkerOptionShowCustomUsed(configuration)){
			if(VelratorToolUtilities.compareToolchainVersionMatchOrLater(
					configuration, "v1.05") == 1){
				
				if(CCRLApplicationCalculatorUtilities
						.isAbsoluteTypeSelected(configuration))
				return true;
			}
		}
		return false;
	}

}
