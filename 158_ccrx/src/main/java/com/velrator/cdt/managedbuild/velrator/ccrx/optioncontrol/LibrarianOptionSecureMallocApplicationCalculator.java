/*
 * Decides whether the secure-malloc librarian option is shown, enabled and emitted. Visibility
 * depends only on the toolchain version check against v2.05 returning 1. Enabling and command-line
 * use both go through isOptionValid, which also requires isGenerateModeAvaiable to hold for the
 * holder.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * Class to show/hide option "Use Allocatable Size Check (/SECURE_MALLOC)" depend on
 * toolchain version (match or later v2.05) and build type
 *
 */
public class LibrarianOptionSecureMallocApplicationCalculator implements IOptionApplicability{

	/**
	 * The option reaches the command line under exactly the same conditions that enable it.
	 */
	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return isOptionValid(configuration,holder);
	}

	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		if(VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration,"v2.05") == 1){
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return isOptionValid(configuration,holder);
	}
	
	/**
	 * Checks generate mode first, so the version comparison runs only when the holder passes it.
	 */
	private boolean isOptionValid(IBuildObject configuration, IHoldsOptions holder){
		if(CCRXApplicationCalculatorUtilities.isGenerateModeAvaiable(holder) && VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration,"v2.05")==1){
			return true;
		} else{
			return false;
		}
	}
}
