package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * To set enable or disable float instruction when build without float chip
 *
 */
public class CommonOptionFloatInstructionApplicationCalculator implements IOptionApplicability
{
	/**
	 * @param configuration the IBuildObject
	 * @param holder the option holder (tool)
	 * @param option the IOption instance to check
	 * @return true if the option is used in command line
	 */
	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option)
	{
		return this.isOptionValid(configuration);
	}

	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option)
	{
		return this.isOptionValid(configuration);
	}

	/**
	 * @param configuration the IBuildObject
	 * @param holder the option holder (tool)
	 * @param option The IOption reference whose status needs to be checked.
	 * @return true if the option is enabled, false if not
	 */
	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option)
	{
		// Float instructions are editable only when the device has an FPU and the toolchain is
		// v2.1 or later.
		if(CCRXApplicationCalculatorUtilities.hasDeviceSupportedFPU(configuration) && this.isOptionValid(configuration)){
			return true;
		}
		return false;
	}

	/**
	 * @param configuration
	 * @return true if the toolchain is v2.1 or later
	 */
	private boolean isOptionValid(IBuildObject configuration)
	{
		// compareToolchainVersionMatchOrLater returns 1 for v2.1 or later; any other result hides
		// the option and keeps it off the command line.
		if(VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v2.1")== 1){
			return true;
		}
		return false;

	}
}
