/*
 * Governs the -Xround option. It is visible only when the toolchain version comparison against
 * "v1.02" returns 1. It is enabled when, in addition, the -Xfloat option selects FPU instructions
 * and the CPU option is anything other than g3k. Command-line use mirrors enablement.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class CompilerOptionXroundApplicabilityCalculator implements IOptionApplicability {

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		
		return this.isOptionEnabled(configuration, holder, option);
	}

	/**
	 * Uses a "v1.02" threshold, lower than the "v2.00" used by the sibling calculators here.
	 */
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		
		if ( VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v1.02") == 1 )
		{
			return true;
		}
		
		return false;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		
		if (!this.isOptionVisible(configuration, holder, option))
		{
			return false;
		}
		
		// Both options are looked up by id in the configuration before the try block.
		IOption xFloatOpt = VelratorToolUtilities.getOptionById(configuration, 
				"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Xfloat");
		IOption xCpuOpt = VelratorToolUtilities.getOptionById(configuration, 
				"com.velrator.cdt.managedbuild.velrator.ccrh.common.option.cpu");
		
		
		try {
			// Enum ids are compared case-insensitively. FpuInstructions with g3k gives false,
			// FpuInstructions with any other CPU gives true, and any other -Xfloat choice gives
			// false.
			if ("com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Xfloat.FpuInstructions"
					.equalsIgnoreCase(xFloatOpt.getSelectedEnum())) {

				if ("com.velrator.cdt.managedbuild.velrator.ccrh.common.option.cpu.g3k"
						.equalsIgnoreCase(xCpuOpt.getSelectedEnum())) {
					return false;
				} else { // others
					return true;
				}

			} else {
				return false;
			}
		} catch (Exception e) {
			CCRHMBPluginUtils.logException("Error during getting value for options -Xfloat, -Xcpu", e);	
		}
		
		return false;
	}
}
