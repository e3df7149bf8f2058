/*
 * Controls a bank option that is never shown or editable in the UI but can still reach the command
 * line. isOptionUsedInCommandLine finds the common tool of the current configuration and reads its
 * ISA option. It includes the bank option only for toolchain v3.01 or later combined with an RXv3
 * ISA.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.ITool;

/**
 * @brief	this class used for avoiding include bank option to Assemble command, unless the ISA is RXv3 on toolchain v3.01 or later
 */

public class CompilerOptionBankApplicabilityCalculator implements IOptionApplicability
{

	public CompilerOptionBankApplicabilityCalculator() 
	{
	}

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder,
			IOption option) {
		// A missing configuration tool or ISA option yields false instead of an exception.
		IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
		ITool common = VelratorToolUtilities.getToolBySuperClassId(currentConfig, "com.velrator.cdt.managedbuild.velrator.ccrx.base.common");
		if (common != null) {
			IOption isa = common.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.common.option.isa");
			if (isa != null){	
				// The ISA test is a substring match on the string form of the value, and only a
				// version result of exactly 1 passes.
				if ((VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v3.01") == 1) &&
						(isa.getValue().toString().contains("com.velrator.cdt.managedbuild.velrator.ccrx.common.option.isa.rxv3"))) {
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder,
			IOption option) {
		return false;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder,
			IOption option) {
		return false;
	}

	
}
