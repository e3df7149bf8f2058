/*
 * Controls the alignment option on the compiler page. Visibility depends only on the toolchain
 * version. Editing and command-line use share a stricter check, so the option can be shown yet
 * greyed out and left off the command line.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class CompilerOptionOalignApplicabilityCalculator implements IOptionApplicability {

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// Enabled and command-line state come from the same availability check, so they never
		// disagree.
		return this.isOptionAvailable(configuration, holder);
	}

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return this.isOptionAvailable(configuration, holder);
	}

	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// Only an exact result of 1 from the comparison counts as v1.10 or later.
		if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v1.10") == 1) {
			return true;
		}

		return false;
	}

	private boolean isOptionAvailable(IBuildObject configuration, IHoldsOptions holder) {
		// All three stuffing options are read from the same holder, and checking any single one
		// makes the option unavailable.
		IOption stuffBssOpt = holder.getOptionBySuperClassId(
				"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.stuff.bss");
		IOption stuffDataOpt = holder.getOptionBySuperClassId(
				"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.stuff.data");
		IOption stuffConstOpt = holder.getOptionBySuperClassId(
				"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.stuff.const");

		/*
		 * Option is only available if toolchain is v1.10 or later, BSS, DATA & CONST are not checked & default/size/speed
		 * optimize is used
		 */
		try {
			boolean stuffOptsIsChecked = (stuffBssOpt.getBooleanValue() || stuffConstOpt.getBooleanValue()
					|| stuffDataOpt.getBooleanValue());
			boolean isToolchainAvailable = (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration,
					"v1.10") == 1);

			// For example, a toolchain at v1.10 or later with speed optimization and no stuffing
			// box checked passes every test and returns true. Checking only CONST makes it false.
			if ((isToolchainAvailable == false)
					|| (CCRLApplicationCalculatorUtilities.isDefaultOrSizeOrSpeedOptimizationUsed(configuration) == false)
					|| (stuffOptsIsChecked == true)) {
				return false;
			}
			return true;
		} catch (BuildException e) {
			// A failure reading a checkbox value is logged, and the option is treated as
			// unavailable.
			CCRLMBPluginUtils.logException("", e);

		}
		return false;
	}

}
