/*
 * Controls a MISRA-C display option that is never written to the command line. It is visible only
 * when compareToolchainVersionMatchOrLater reports 1 for v1.03. It is enabled only when checking
 * is not set to .no and the option's base ID is the one that getMisraEnableConditionData maps to
 * the current misraDisplayRule selection. Among options sharing this calculator, the rule choice
 * therefore picks the one that can be edited.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.ccrh.utilities.CCRHMisraUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorMisraUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class CompilerOptionMisraDisplayApplicabilityCalculator implements IOptionApplicability {

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return false;
	}

	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v1.03") == 1) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return isSpecifiedMisraOptionEnabled(option, holder);
	}

	private boolean isSpecifiedMisraOptionEnabled(IOption option, IHoldsOptions holder) {
		// The .no choice of checkSourceByMisraC disables the option before the rule option is
		// read.
		if(VelratorMisraUtilities.isEnumElementSelected(holder,
				"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.checkSourceByMisraC",
					"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.checkSourceByMisraC.no")) {
			return false;
		}

		IOption misraOption = holder.getOptionBySuperClassId(
						"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misraDisplayRule");
		try {
			String optionID = option.getBaseId();
			String misraEnumSelected = misraOption.getSelectedEnum();
			// Example: if the selected misraDisplayRule enum maps to option ID X, only the option
			// whose base ID equals X is enabled. An unmapped selection yields null, which equals
			// no ID, so every option is disabled.
			String expectedMisraOption = CCRHMisraUtilities.getMisraEnableConditionData().get(misraEnumSelected);
			return optionID.equals(expectedMisraOption);
		}
		catch (BuildException e) {
			// A failed read of the rule selection is logged and the option is disabled.
			CCRHMBPluginUtils.logException("Error checking whether " + option + " option is enabled or not", e);
		}

		return false;
	}

}
