/*
 * Keeps the hidden MISRA file options in step with the single displayed file option. On the apply
 * event, unless "no check" is selected, handleValue asks VelratorMisraUtilities which MISRA type
 * is chosen. It then copies the displayed option's value into either the 2004 file option or the
 * 2012 file option. The handler never reports a value as default and accepts every enumeration
 * value.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.core.VelratorMisraUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;

public class CompilerOptionMisraDisplayFileValueHandler implements IManagedOptionValueHandler {
	// On apply, copy the value of the displayed MISRA file option
	// to the hidden file option of the selected MISRA type
	@Override
	public boolean handleValue(IBuildObject buildObject, IHoldsOptions holder, IOption option,
			String extraArgument, int event) {
		// Every event other than apply is ignored. handleValue returns false on every path,
		// including after a copy.
		if (event != IManagedOptionValueHandler.EVENT_APPLY) {
			return false;
		}

		// MISRA-C Check - No Check
		if (VelratorMisraUtilities.isEnumElementSelected(holder, "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.checkSourceByMisraC", "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.checkSourceByMisraC.no")) {
			return false;
		}

		String rawId = option.getBaseId();

		// The holder must be an ITool, or this cast throws ClassCastException.
		String currentSelectedType = VelratorMisraUtilities.getSelectedMisraType((ITool) holder,
				"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.checkSourceByMisraC", "misra2012", "misra2004",
				"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.checkSourceByMisraC.misra2012",
				"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.checkSourceByMisraC.misra2004");

		String hiddenOptionId;
		// A type string containing "misra2004" targets the 2004 file option. Any other string,
		// including the 2012 type, falls through to the 2012 file option.
		if (currentSelectedType.contains("misra2004")) {
			hiddenOptionId = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misraFile";
		} else {
			hiddenOptionId = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misra2012File";
		}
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
