/*
 * Copies the displayed MISRA rule option into the hidden rule option of the selected MISRA type
 * when settings are applied. handleValue skips every event except apply and also skips the "no
 * check" selection. It then picks the 2004 or 2012 rule option from the type string returned by
 * getSelectedMisraType. The 2012 target ID is the rule option that
 * CompilerOptionMisra2012ApplicabilityCalculator checks before putting the 2012 rules on the
 * command line.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.core.VelratorMisraUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;

public class CompilerOptionMisraDisplayRuleValueHandler implements IManagedOptionValueHandler {
	// On apply, copy the value of the displayed MISRA rule option
	// to the hidden rule option of the selected MISRA type
	@Override
	public boolean handleValue(IBuildObject buildObject, IHoldsOptions holder, IOption option,
			String extraArgument, int event) {
		if (event != IManagedOptionValueHandler.EVENT_APPLY) {
			return false;
		}

		// MISRA-C Check - No Check
		if (VelratorMisraUtilities.isEnumElementSelected(holder, "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.checkSourceByMisraC", "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.checkSourceByMisraC.no")) {
			return false;
		}
		
		String rawId = option.getBaseId();
		// The holder must be an ITool, or this cast throws ClassCastException.
		String currentSelectedType = VelratorMisraUtilities.getSelectedMisraType((ITool) holder
				, "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.checkSourceByMisraC",
				"misra2012", "misra2004",
				"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.checkSourceByMisraC.misra2012", "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.checkSourceByMisraC.misra2004");

		String hiddenOptionId;
		// A type string containing "misra2004" selects the 2004 rule option. Any other string,
		// including the 2012 type, selects the 2012 rule option.
		if (currentSelectedType.contains("misra2004")) {
			hiddenOptionId = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misra2004Rule";
		} else {
			hiddenOptionId = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misra2012Rule";
		}
		// The value is copied from the displayed option's base ID to the chosen hidden ID. false
		// is returned here as on every other path.
		VelratorToolUtilities.copyOptionValue(buildObject, holder, rawId, hiddenOptionId);
		return false;
	}

	@Override
	public boolean isDefaultValue(IBuildObject buildObject, IHoldsOptions holder, IOption option,
			String extraArgument) {
		return false;
	}

	@Override
	public boolean isEnumValueAppropriate(IBuildObject buildObject, IHoldsOptions holder, IOption option,
			String extraArgument, String enumValueId) {
		return true;
	}
}
