package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.core.VelratorMisraUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;

/**
 * - Use this class for Misra rule option (display).<br>
 * - This class handle misra rule value. <br>
 * - By default, the select type will be Misra-C:2012. So if user doesn't update misra selection, default value of
 * Misra-C:2012 will be applied.<br>
 *
 */
public class CompilerOptionMisraDisplayRuleValueHandler implements IManagedOptionValueHandler {

	@Override
	public boolean handleValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument,
			int event) {
		/* Make sure that we trying to set value and not checking or appending */
		if (event != IManagedOptionValueHandler.EVENT_APPLY) {
			return false;
		}
		if (VelratorMisraUtilities.isEnumElementSelected(holder,
				"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.checkSourceByMisraC",
				"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.checkSourceByMisraC.no")) {
			return false;
		}
		/* Init data */

		String misraDisplayRuleOptID = option.getBaseId();
		String misraRuleOptID;

		/* Get base ids depends on misra type select */
		String currentSelectedType = VelratorMisraUtilities.getSelectedMisraType((ITool) holder,
				"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.checkSourceByMisraC",
				"misra2012", "misra2004",
				"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.checkSourceByMisraC.misra2012",
				"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.checkSourceByMisraC.misra2004");
		// Anything that does not contain "misra2004", including the default selection, writes into
		// the MISRA-C:2012 rule option.
		if (currentSelectedType.contains("misra2004")) {
			misraRuleOptID = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2004Rule";
		} else {

			misraRuleOptID = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2012Rule";
		}

		// Copies the display rule value into the hidden rule option of the selected type; the
		// display option keeps its own value because false is returned.
		VelratorToolUtilities.copyOptionValue(configuration, holder, misraDisplayRuleOptID, misraRuleOptID);
		return false;

	}

	@Override
	public boolean isDefaultValue(IBuildObject configuration, IHoldsOptions holder, IOption option,
			String extraArgument) {
		return false;
	}

	@Override
	public boolean isEnumValueAppropriate(IBuildObject configuration, IHoldsOptions holder, IOption option,
			String extraArgument, String enumValue) {
		return true;
	}

}
