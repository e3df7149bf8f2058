/*
 * Decides how the raw MISRA options behind the display rule selector behave on the option page.
 * None of them is ever put on the command line, and all of them stay visible. An option is enabled
 * only when MISRA checking is not set to "no" and its base id is the one mapped from the display
 * rule's current enum choice.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorMisraUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * Calculate applicability for all rawMisra options which in Misra init button.
 * The active sub option will be treated as a enabled option
 */
public class CompilerOptionMisraDisplayApplicabilityCalculator implements IOptionApplicability {

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return false;
	}

	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return true;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return this.isSpecifiedMisraOptionEnabled(option, holder);

	}

	private boolean isSpecifiedMisraOptionEnabled(IOption option, IHoldsOptions holder) {

		// When checking is switched off, every option here is disabled, whatever the display rule
		// choice.
		if (VelratorMisraUtilities.isEnumElementSelected(holder,
				"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.checkSourceByMisraC",
				"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.checkSourceByMisraC.no")) {
			return false;
		}
		IOption misraOption = holder.getOptionBySuperClassId(
				"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misraDisplayRule");

		try {
			String optionID = option.getBaseId();
			// The selected enum id is looked up in the enable-condition data. If it maps to option
			// A's base id, only A is enabled and every other option under this calculator is
			// greyed out.
			String misraEnumSelected = misraOption.getSelectedEnum();
			/* Check if specified option is currently active or not */
			String expectedMisraOption = CCRLUtilities.getMisraEnableConditionData()
					.get(misraEnumSelected);
			return optionID.equals(expectedMisraOption);
		} catch (BuildException e) {
			// A failure reading the enum is only logged, and the option falls back to disabled.
			CCRLMBPluginUtils.logException("", e);
		}
		return false;
	}

}
