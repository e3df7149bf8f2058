package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/************************************************************************************************ 
 ******* Class to handle Visible, enable, used in command Of FPU option for Compiler************* 
 ************************************************************************************************/
public class CompilerOptionFpuApplicationCalculator implements IOptionApplicability{

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return this.isOptionIsValid(configuration);
	}

	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return this.isOptionIsValid(configuration);
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return this.isOptionIsValid(configuration);
	}

	/**
	 * @param configuration:IBuildObject
	 * @return true if show fpu option for compiler
	 */
	private boolean isOptionIsValid(IBuildObject configuration) {
		/* Versions earlier than 2.01 show fpu option */
		if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v2.01") == 0) return true;
		return false;
	}
	
}
